/*
 * Displays a single title string on the plain page layout. newInstance stores the title in the
 * fragment's arguments, and onCreateView reads it back.
 */
package com.di.battlegame.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.di.battlegame.R;

/**
 * A plain page that shows its title (Earn, Videos, Blogs).
 */
public class PlaceholderFragment extends Fragment {

    /**
     * Arguments survive fragment recreation, unlike constructor parameters, so the system can
     * rebuild this fragment with its title through the empty constructor.
     */
    public static PlaceholderFragment newInstance(String title) {
        PlaceholderFragment fragment = new PlaceholderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_plain, container, false);
        ((TextView) view.findViewById(R.id.pagetext)).setText(getArguments().getString("title"));
        return view;
    }
}
