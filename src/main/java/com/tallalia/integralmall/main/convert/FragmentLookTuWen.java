/*
 * Shows a goods item's picture-and-text page in a WebView. setData needs tuwen_webview, which
 * onCreateView assigns, so it must be called after the view exists.
 */
package com.tallalia.integralmall.main.convert;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tallalia.integralmall.R;

//图文详情
public class FragmentLookTuWen extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_looktuwen,null);
        tuwen_webview= (WebView) view.findViewById(R.id.tuwen_webview);
        return view;
    }
    WebView tuwen_webview;
    String pId;
    public void setData(String pId){
        // pId is added to the query as "val" without encoding.
        String url = "http://shop.example/index.php?act=moble_special_page&key=goods&val="+pId;
        tuwen_webview.loadUrl(url);
    }
}
