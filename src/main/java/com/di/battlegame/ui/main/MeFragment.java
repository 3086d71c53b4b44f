/*
 * Inflates the Me page and wires only its About us link, which opens AboutusActivity. Nothing else
 * on the page is set here.
 */
package com.di.battlegame.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.di.battlegame.AboutusActivity;
import com.di.battlegame.R;

/**
 * The Me page: HomeActivity fills its stats and links from the dashboard.
 */
public class MeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the pager adds the returned view itself.
        View view = inflater.inflate(R.layout.page_me, container, false);
        view.findViewById(R.id.aboutus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AboutusActivity.class));
            }
        });
        return view;
    }
}
