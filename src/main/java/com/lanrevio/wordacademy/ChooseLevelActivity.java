package com.lanrevio.wordacademy;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lanrevio.wordacademy.fragment.LevelFragment;
import com.lanrevio.wordacademy.fragment.PackFragment;
import com.lanrevio.wordacademy.interfaces.HeaderCallback;
import com.lanrevio.wordacademy.interfaces.OnLevelSelectedListener;
import com.lanrevio.wordacademy.interfaces.OnPackSelectedListener;
import com.lanrevio.wordacademy.model.Level;
import com.lanrevio.wordacademy.model.Pack;

/**
 * The pack list, then the level list of the chosen pack, from which a level starts the game. Back
 * from the level list returns to the pack list. Packs and levels that are not available yet are
 * shown dimmed and do nothing when chosen.
 */
public class ChooseLevelActivity extends BaseActivity implements OnPackSelectedListener, OnLevelSelectedListener, HeaderCallback {

    private static final String TAG_PACK_FRAGMENT = "pack_fragment";
    private static final String TAG_LEVEL_FRAGMENT = "level_fragment";

    private TextView mTitleHeaderTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_level);

        mTitleHeaderTv = (TextView) findViewById(R.id.title_header_tv);

        // After a recreation the fragment manager restores the fragments and the back stack.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_fl, new PackFragment(), TAG_PACK_FRAGMENT)
                    .commit();
        }
    }

    @Override
    public void onPackSelected(Pack pack) {
        if (!pack.isAvailable()) {
            return;
        }
        LevelFragment levelFragment = new LevelFragment();
        Bundle args = new Bundle(1);
        args.putParcelable(LevelFragment.KEY_ARG_PACK, pack);
        levelFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_fl, levelFragment, TAG_LEVEL_FRAGMENT)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onLevelSelected(Level level, Pack pack) {
        if (!level.isAvailable()) {
            return;
        }
        // Level positions are 1-based; the game takes an index into the pack's levels.
        Intent gameIntent = new Intent(this, GameActivity.class);
        gameIntent.putExtra(GameActivity.KEY_PACK, pack);
        gameIntent.putExtra(GameActivity.KEY_NUM_LEVEL, level.getPosition() - 1);
        startActivityForResult(gameIntent, CHOOSE_LEVEL_ACTIVITY_REQUEST_CODE);
    }

    @Override
    public void updateHeader(String title) {
        mTitleHeaderTv.setText(title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The game returns its pack, which may already be the next one, and the level list shows
        // it with the progress the game stored.
        if (requestCode == CHOOSE_LEVEL_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            Pack pack = data.getParcelableExtra(LevelFragment.KEY_ARG_PACK);
            LevelFragment levelFragment = (LevelFragment) getSupportFragmentManager().findFragmentByTag(TAG_LEVEL_FRAGMENT);
            if (pack != null && levelFragment != null) {
                levelFragment.setPack(pack);
            }
        }
    }
}
