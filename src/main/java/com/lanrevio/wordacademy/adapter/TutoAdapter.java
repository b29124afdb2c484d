package com.lanrevio.wordacademy.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lanrevio.wordacademy.fragment.TutoFragment;

public class TutoAdapter extends FragmentPagerAdapter {

    public TutoAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new TutoFragment();
        Bundle args = new Bundle(1);
        args.putInt("arg_position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        // This count limits the indices stored under "arg_position" to 0 through 3, and changing
        // it changes which positions getItem receives.
        return 4;
    }
}
