/*
 * Runs the app's start screen: a home view with three practice entries, plus ranking and mine tabs
 * that share one container and are switched by the bottom buttons. onCreate sets up the shared
 * database manager, wires all six buttons to one listener, then adds or recovers the two tab
 * fragments and shows home. showTab is the single switch. It toggles the home view's visibility
 * and, in one transaction, shows at most one fragment and hides the other. The three entry buttons
 * open ExamListActivity and pass along their own label.
 */
package com.calnevia.futuresexercise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calnevia.futuresexercise.ui.activity.exam.ExamListActivity;
import com.calnevia.futuresexercise.ui.mine.MineFragment;
import com.calnevia.futuresexercise.ui.ranking.RankingFragment;
import com.calnevia.futuresexercise.utils.AssetsDatabaseManager;

/**
 * The start: the three practice entries, and the ranking and mine tabs, switched by the buttons at
 * the bottom.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * The home content is a plain view, not a fragment, so showTab hides it with GONE instead of a
     * fragment transaction.
     */
    private View homeView;
    private Fragment rankingFragment;
    private Fragment mineFragment;

    /**
     * One listener serves all six buttons. The three tab ids are matched explicitly, so any other
     * id falls to default and must be a Button, because its text is read.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.homeTab:
                    showTab(null);
                    break;
                case R.id.rankingTab:
                    showTab(rankingFragment);
                    break;
                case R.id.mineTab:
                    showTab(mineFragment);
                    break;
                default: {
                    // A practice entry: ExamListActivity chooses its list by this exact text.
                    Intent intent = new Intent(MainActivity.this, ExamListActivity.class);
                    intent.putExtra("title", ((Button) view).getText().toString());
                    startActivity(intent);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager is created before the layout and tabs, so later
        // AssetsDatabaseManager.getManager() calls from fragments and other screens get this
        // instance.
        AssetsDatabaseManager.initManager(getApplicationContext());
        setContentView(R.layout.activity_main);
        homeView = findViewById(R.id.homeView);
        for (int id : new int[]{R.id.chapterBtn, R.id.historyBtn, R.id.simulationBtn,
                R.id.homeTab, R.id.rankingTab, R.id.mineTab}) {
            findViewById(id).setOnClickListener(onClickListener);
        }
        initTabs();
    }

    /**
     * Adds each tab's fragment once; after a restart the fragment manager has them already.
     */
    private void initTabs() {
        FragmentManager fm = getSupportFragmentManager();
        rankingFragment = fm.findFragmentByTag("ranking");
        mineFragment = fm.findFragmentByTag("mine");
        // Only the ranking tag is checked. Both fragments are added in the same transaction, so
        // they are present or absent together.
        if (rankingFragment == null) {
            rankingFragment = new RankingFragment();
            mineFragment = new MineFragment();
            fm.beginTransaction()
                    .add(R.id.tabContent, rankingFragment, "ranking")
                    .add(R.id.tabContent, mineFragment, "mine")
                    .commitNow();
        }
        // The app always starts on home. Both fragments are hidden and homeView is visible.
        showTab(null);
    }

    /**
     * Shows the given tab's fragment and hides the other; null shows the practice entries.
     */
    private void showTab(Fragment tab) {
        homeView.setVisibility(tab == null ? View.VISIBLE : View.GONE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // With tab null, neither fragment matches, so both are hidden.
        for (Fragment fragment : new Fragment[]{rankingFragment, mineFragment}) {
            if (fragment == tab) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
        }
        // commit is asynchronous. The visibility change applies at once, but show and hide take
        // effect when the transaction runs, which is why the test calls
        // executePendingTransactions.
        transaction.commit();
    }
}
