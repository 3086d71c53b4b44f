/*
 * Hosts the wallet as two swipeable pages, Add Money and Transactions. The TabLayout takes its
 * tabs from the ViewPager's adapter, and the back button closes the screen.
 */
package com.di.battlegame;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class MyWalletActivity extends AppCompatActivity {
    ViewPager viewPager;
    TabLayout tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // TransactionFragment.refresh() detaches and attaches in one transaction, which rebuilds
        // the fragment's view only under the fragment library's former state manager
        FragmentManager.enableNewStateManager(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        findViewById(R.id.backfromwallet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        viewPager = findViewById(R.id.walletpager);
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible page resumed, while the
        // off-screen page stays at STARTED.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 gives TransactionFragment, and getCount limits
                // positions to 0 and 1.
                return position == 0 ? new AddMoneyFragment() : new TransactionFragment();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Add Money" : "Transactions";
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        tabs = findViewById(R.id.wallettabs);
        // Builds the tabs from getCount and getPageTitle and keeps tab and page selection in sync
        // both ways.
        tabs.setupWithViewPager(viewPager);
    }
}
