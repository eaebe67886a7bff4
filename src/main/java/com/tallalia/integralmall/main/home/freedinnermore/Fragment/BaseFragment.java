/*
 * Three list fields, one holding Time entries and two holding strings, each starting empty and
 * each public, so other code can fill them.
 */
package com.tallalia.integralmall.main.home.freedinnermore.Fragment;

import android.support.v4.app.Fragment;

import com.tallalia.integralmall.entity.Time;

import java.util.ArrayList;
import java.util.List;

public class BaseFragment extends Fragment {
    public List<Time> Timelist = new ArrayList<Time>();
    public List<String> timListString = new ArrayList<String>();
    public List<String> dateList = new ArrayList<String>();

}
