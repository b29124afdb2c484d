/*
 * Supplies a pager with three pages, each a new HelpBlockedFragment that learns which page it is
 * from its arguments.
 */
package com.lanrevio.wordacademy.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lanrevio.wordacademy.fragment.HelpBlockedFragment;

public class HelpBlockedAdapter extends FragmentPagerAdapter {

    public HelpBlockedAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new HelpBlockedFragment();
        Bundle args = new Bundle(1);
        // Pages are numbered 0 to 2 and stored under the key "arg_position", so a fragment
        // recreated from saved state still knows its page.
        args.putInt("arg_position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
