/*
 * Takes a keyword and a goods/store choice, then opens GoodsSearcherActivity or
 * StoreSearcherActivity with the keyword as "productName". searchertype holds the current choice,
 * and settype must run after every change to keep the label matching it.
 */
package com.tallalia.integralmall.searcher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.viewinject.BaseActivity;
import com.tallalia.integralmall.viewinject.ViewInject;

/**
 * 搜索入口：输入关键字，选搜商品或商家（点类型切换），打开对应的搜索结果页。
 * "searchertype" 为 "goods" 时先选商品，否则先选商家。
 */
public class SearchActivity extends BaseActivity {
    @ViewInject(R.id.search_edt)
    EditText search_edt;
    @ViewInject(R.id.type_txt)
    TextView type_txt;
    @ViewInject(R.id.search_re)
    RelativeLayout search_re;
    /**
     * Any value other than "goods" selects store search, both for the label and for the target
     * screen.
     */
    String searchertype = "goods";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        back(R.id.back_re);
        if (getIntent().hasExtra("searchertype")) {
            searchertype = getIntent().getStringExtra("searchertype");
        }
        settype();
        type_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any non-"goods" value switches to "goods", so an unexpected initial value
                // becomes goods on the first tap.
                searchertype = searchertype.equals("goods") ? "store" : "goods";
                settype();
            }
        });
        search_re.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String productName = search_edt.getText().toString().trim();
                // A trimmed empty keyword shows a toast and opens nothing.
                if (productName.equals("")) {
                    Toast.makeText(SearchActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(SearchActivity.this, searchertype.equals("goods")
                        ? GoodsSearcherActivity.class : StoreSearcherActivity.class);
                intent.putExtra("productName", productName);
                startActivity(intent);
            }
        });
    }

    private void settype() {
        type_txt.setText(searchertype.equals("goods") ? "商品" : "商家");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }
}
