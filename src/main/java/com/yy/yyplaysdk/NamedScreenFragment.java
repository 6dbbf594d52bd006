package com.yy.yyplaysdk;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A float-window screen in its plainest form: it shows which screen it is.
 */
public abstract class NamedScreenFragment extends Fragment {
    private final String name;

    protected NamedScreenFragment(String name) {
        this.name = name;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(getActivity());
        view.setText(name);
        return view;
    }
}
