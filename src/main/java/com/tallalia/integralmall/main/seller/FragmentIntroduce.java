/*
 * Inflates the introduction layout and shows the public desc string in its text view. desc is read
 * only once, in onCreateView, so it must be set before the view is created; later text has to go
 * through introduce_txt.
 */
package com.tallalia.integralmall.main.seller;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallalia.integralmall.R;

public class FragmentIntroduce extends Fragment {
    View view;
    public TextView introduce_txt;
    public String desc = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_introduce, null);
        introduce_txt = (TextView) view.findViewById(R.id._txt);
        introduce_txt.setText(desc);

        return view;
    }

}
