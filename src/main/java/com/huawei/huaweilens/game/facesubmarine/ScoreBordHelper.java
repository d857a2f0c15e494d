/*
 * Builds the end-of-game score board. It inflates a layout, clamps the level to a valid index into
 * the three per-level background arrays, and applies that level's board, text and button
 * backgrounds along with the score and the level title. Title strings are read from resources on
 * the first call and cached in a static field for every later call.
 */
package com.huawei.huaweilens.game.facesubmarine;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.huaweilens.R;

import java.util.Locale;

/**
 * Summary of the scoring tool class
 */
public class ScoreBordHelper {
    /**
     * Loaded lazily once and shared by all calls; indexed by the clamped level.
     */
    private static String[] sTitleArray;
    private static int[] sScoreboardBg =
            {R.mipmap.sub_score_board1, R.mipmap.sub_score_board2, R.mipmap.sub_score_board3};
    private static int[] sScoreTextBg =
            {R.mipmap.sub_level_score1, R.mipmap.sub_level_score2, R.mipmap.sub_level_score3};
    private static int[] sLevelButtonBg =
            {R.mipmap.sub_button_level1, R.mipmap.sub_button_level2, R.mipmap.sub_button_level3};

    /**
     * Generate a final scoring plate page
     * 
     * @param context context used to inflate the layout
     * @param level Grade
     * @param score score
     * @return the score board view
     */
    public static View genScoreBord(Context context, int level, int score) {
        // Clamps to 0..2. Example: -2 becomes 0 and 7 becomes 2, an index valid for all three
        // arrays, each of which has three entries.
        if (level < 0) {
            level = 0;
        } else {
            if (level >= sLevelButtonBg.length) {
                level = sLevelButtonBg.length - 1;
            }
        }
        if (sTitleArray == null) {
            Resources resource = context.getResources();
            sTitleArray = resource.getStringArray(R.array.txt_sub_game_tile);
        }
        View scoreBordLayout = View.inflate(context, R.layout.include_submarine_scorebord_finish, null);
        ViewGroup scoreBg = (ViewGroup) scoreBordLayout.findViewById(R.id.rl_game_sub_score_bg);
        TextView scoreNumber = (TextView) scoreBordLayout.findViewById(R.id.tv_sub_score_number);
        TextView scoreTitle = (TextView) scoreBordLayout.findViewById(R.id.tv_sub_score_title);
        Button btQuit = (Button) scoreBordLayout.findViewById(R.id.bt_sub_score_quit);
        Button btAgain = (Button) scoreBordLayout.findViewById(R.id.bt_sub_score_again);
        scoreBg.setBackgroundResource(sScoreboardBg[level]);
        scoreNumber.setBackgroundResource(sScoreTextBg[level]);
        // Locale.ENGLISH keeps ASCII digits whatever the device locale; score 42 gives "42".
        String valueScreNum = String.format(Locale.ENGLISH, "%d", score);
        scoreNumber.setText(valueScreNum);
        scoreTitle.setBackgroundResource(sScoreTextBg[level]);
        scoreTitle.setText(String.format(Locale.ENGLISH, sTitleArray[level]));
        btQuit.setBackgroundResource(sLevelButtonBg[level]);
        btAgain.setBackgroundResource(sLevelButtonBg[level]);
        // No click listeners are attached here.
        return scoreBordLayout;
    }
}
