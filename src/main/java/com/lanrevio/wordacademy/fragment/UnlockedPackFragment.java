/*
 * Shows the screen after a pack is unlocked, or the end-of-game screen, together with share
 * buttons. Arguments supply the pack, an end-game flag and optional reward details whose two icon
 * URIs are loaded through Picasso. Each share button calls the host's UnlockPackFragmentCallback
 * with the end-game flag and with whether the share is rewarded, worked out at click time from
 * AppManager.canRewardedShare() and mBlockRewardedShare.
 */
package com.lanrevio.wordacademy.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrevio.wordacademy.R;
import com.lanrevio.wordacademy.common.profile.ProfileManager;
import com.lanrevio.wordacademy.interfaces.UnlockPackFragmentCallback;
import com.lanrevio.wordacademy.manager.AppManager;
import com.lanrevio.wordacademy.manager.SettingsManager;
import com.lanrevio.wordacademy.model.Pack;
import com.squareup.picasso.Picasso;

public class UnlockedPackFragment extends Fragment {
    public static final String KEY_PACK = "pack";
    public static final String KEY_IS_END_GAME = "is_end_game";
    /**
     * The two icon keys are read only when KEY_BEE7_REWARD is present.
     */
    public static final String KEY_BEE7_REWARD = "bee7_reward";
    public static final String KEY_BEE7_ICON_APP = "bee7_icon_app";
    public static final String KEY_BEE7_ICON_VIRTUAL_CURRENCY = "bee7_icon_virtual_currency";

    private Pack mPack;
    private boolean mIsEndGame;

    /**
     * When true, every share is reported as not rewarded; it can be set after the view exists
     * because it is read at each click.
     */
    private boolean mBlockRewardedShare;

    private UnlockPackFragmentCallback mUnlockPackFragmentCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Throws only when both keys are missing, so an end-game bundle with no pack passes and
        // leaves mPack null, which onCreateView treats as the end-game screen.
        if (!getArguments().containsKey(KEY_PACK) && !getArguments().containsKey(KEY_IS_END_GAME)) {
            throw new IllegalStateException("No pack object in args");
        }

        mPack = getArguments().getParcelable(KEY_PACK);
        mIsEndGame = getArguments().getBoolean(KEY_IS_END_GAME, false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unlocked_pack, container, false);

        // With a reward argument the amount is shown with a plus sign, so 5 becomes "+5", and both
        // icons are loaded from their URI strings; without one, the whole reward block is hidden.
        if (getArguments().containsKey(KEY_BEE7_REWARD)) {
            ((TextView) view.findViewById(R.id.tv_reward_bee7)).setText("+" + getArguments().getInt(KEY_BEE7_REWARD));

            Picasso.with(getActivity()).load(Uri.parse(getArguments().getString(KEY_BEE7_ICON_APP)))
                    .into((ImageView) view.findViewById(R.id.iv_app_bee7));

            Picasso.with(getActivity()).load(Uri.parse(getArguments().getString(KEY_BEE7_ICON_VIRTUAL_CURRENCY)))
                    .into((ImageView) view.findViewById(R.id.ic_reward_bee7));
        } else {
            view.findViewById(R.id.rl_bee7_reward).setVisibility(View.GONE);
        }

        // End-game texts and a fixed image are used when there is no pack or the flag is set;
        // otherwise the texts are formatted with the pack name and reward counts, the bonus line
        // showing the per-pack reward plus the share reward, and the image is looked up by the
        // drawable name from getBigResourceId().
        if (mPack == null || mIsEndGame) {
            ((TextView) view.findViewById(R.id.title_tv)).setText(getString(R.string.endgame_lbl_title));
            ((TextView) view.findViewById(R.id.count_indications_win_tv)).setText(getString(R.string.endgame_lbl_content));
            ((TextView) view.findViewById(R.id.bonus_indications_tv)).setText(getString(R.string.endgame_lbl_subcontent));
            ((ImageView) view.findViewById(R.id.pack_iv)).setImageResource(R.drawable.ic_pack_31_big);
        } else {
            ((TextView) view.findViewById(R.id.title_tv)).setText(getString(R.string.transition_pack_lbl_title_format, mPack.getName()));
            ((TextView) view.findViewById(R.id.count_indications_win_tv)).setText(getString(R.string.transition_pack_lbl_content_format, ProfileManager.getRewardedIndicationsPerCompletedPack()));
            ((TextView) view.findViewById(R.id.bonus_indications_tv)).setText(getString(R.string.transition_pack_lbl_subcontent_format, ProfileManager.getRewardedIndicationsPerCompletedPack() + ProfileManager.getRewardedIndicationsPerShareCompletedPack(), mPack.getName()));
            ((ImageView) view.findViewById(R.id.pack_iv)).setImageResource(getResources().getIdentifier(mPack.getBigResourceId(), "drawable", getActivity().getPackageName()));
        }

        view.findViewById(R.id.facebook_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUnlockPackFragmentCallback != null) {
                    mUnlockPackFragmentCallback.onFacebookShareUnlockPackClicked(AppManager.canRewardedShare() && !mBlockRewardedShare, mIsEndGame);
                }
            }
        });
        view.findViewById(R.id.twitter_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUnlockPackFragmentCallback != null) {
                    mUnlockPackFragmentCallback.onTwitterShareUnlockPackClicked(AppManager.canRewardedShare() && !mBlockRewardedShare, mIsEndGame);
                }
            }
        });

        // The VK button is shown and wired only for Russian settings; otherwise it keeps its
        // layout visibility and has no listener.
        if (SettingsManager.isRussian()) {
            view.findViewById(R.id.vk_btn).setVisibility(View.VISIBLE);
            view.findViewById(R.id.vk_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mUnlockPackFragmentCallback != null) {
                        mUnlockPackFragmentCallback.onVkShareUnlockPackClicked(AppManager.canRewardedShare() && !mBlockRewardedShare, mIsEndGame);
                    }
                }
            });
        }

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host activity that does not implement UnlockPackFragmentCallback fails here with a
        // ClassCastException naming it.
        try {
            mUnlockPackFragmentCallback = (UnlockPackFragmentCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement UnlockPackFragmentCallback");
        }
    }

    public void setBlockRewardedShare(boolean blockRewardedShare) {
        this.mBlockRewardedShare = blockRewardedShare;
    }

    /**
     * Lets the host tell the end-game screen from a pack screen.
     */
    public boolean isEndGame() {
        return mIsEndGame;
    }
}
