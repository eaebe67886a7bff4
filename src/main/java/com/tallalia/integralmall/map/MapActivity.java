/*
 * Builds a single-choice list of destinations from the intent and opens the chosen one in an
 * external map app. onCreate fills names, rows and points through addPoint, which also works out a
 * distance label for each entry. All three route buttons call route, which reads the checked row
 * and turns its point or name into a geo: Uri. The three lists are always appended together, so
 * one index addresses the same entry in each.
 */
package com.tallalia.integralmall.map;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.entity.NearbyEntity;
import com.tallalia.integralmall.entity.SellerEntity;
import com.tallalia.integralmall.viewinject.BaseActivity;
import com.tallalia.integralmall.viewinject.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图：列出传来的商品或商家（"list"），或一个商家的位置（"lat"/"lng"），和它们离我的距离；
 * 选一行后点步行/公交/驾车，把目的地交给手机上的地图应用导航（geo: 链接不带出行方式，由地图应用再选）。
 */
public class MapActivity extends BaseActivity {
    @ViewInject(R.id.map)
    ListView map;
    /**
     * Destination names handed to the map app; rows holds the list text, which is the title plus a
     * distance line.
     */
    List<String> names = new ArrayList<>();
    List<String> rows = new ArrayList<>();
    /** 每个点的 {纬度, 经度}，没有坐标时为 null */
    List<double[]> points = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        back(R.id.back_re);
        if (getIntent().hasExtra("list")) {
            // Items that are neither SellerEntity nor NearbyEntity.DataBean are skipped, so the
            // list can end up shorter than the extra.
            List<?> list = (List<?>) getIntent().getSerializableExtra("list");
            for (Object item : list) {
                if (item instanceof SellerEntity) {
                    SellerEntity seller = (SellerEntity) item;
                    addPoint(seller.getName(), seller.getName(), seller.getLat(), seller.getLot(), 0);
                } else if (item instanceof NearbyEntity.DataBean) {
                    NearbyEntity.DataBean goods = (NearbyEntity.DataBean) item;
                    // Goods entries are given no coordinates, so their label always comes from the
                    // server distance.
                    addPoint(goods.getStore_name(), goods.getStore_name() + "  " + goods.getGoods_name(), null, null,
                            goods.getDistance());
                }
            }
        } else {
            // Without "list", one entry is built from the "lat"/"lng" string extras; missing
            // extras yield an entry with no coordinates.
            addPoint("商家位置", "商家位置", getIntent().getStringExtra("lat"), getIntent().getStringExtra("lng"), 0);
        }
        map.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, rows));
        map.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        if (rows.size() > 0) {
            // Pre-checks the first row so a route button works without the user choosing one.
            map.setItemChecked(0, true);
        }
        View.OnClickListener route = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                route();
            }
        };
        findViewById(R.id.walk_txt).setOnClickListener(route);
        findViewById(R.id.transit_txt).setOnClickListener(route);
        findViewById(R.id.drive_txt).setOnClickListener(route);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_map;
    }

    /**
     * @param name     目的地名称（交给地图应用）
     * @param title    列表上显示的名称
     * @param distance 服务器给的距离（米），有坐标时不用
     */
    private void addPoint(String name, String title, String lat, String lng, long distance) {
        double[] point = null;
        try {
            // parseDouble throws on null or non-numeric text, which leaves point null; exactly (0,
            // 0) is also treated as having no coordinates.
            point = new double[] { Double.parseDouble(lat), Double.parseDouble(lng) };
            if (point[0] == 0 && point[1] == 0) {
                point = null;
            }
        } catch (Exception e) {
            // 没有坐标
        }
        Location my = User.getInstance().getLocation();
        // The distance in metres from the user's location replaces the passed value only when both
        // positions exist.
        if (point != null && my != null) {
            float[] results = new float[1];
            Location.distanceBetween(my.getLatitude(), my.getLongitude(), point[0], point[1], results);
            distance = (long) results[0];
        }
        String juli;
        // Integer arithmetic keeps one truncated decimal: 2345 m gives 2345/1000 = 2 and
        // 2345%1000/100 = 3, so "2.3千米". Exactly 1000 still shows "1000米", and 0 or less shows
        // unknown.
        if (distance <= 0) {
            juli = "距离未知";
        } else if (distance > 1000) {
            juli = distance / 1000 + "." + distance % 1000 / 100 + "千米";
        } else {
            juli = distance + "米";
        }
        names.add(name);
        points.add(point);
        rows.add(title + "\n" + juli);
    }

    private void route() {
        int i = map.getCheckedItemPosition();
        // getCheckedItemPosition returns -1 when no row is checked.
        if (i < 0 || i >= points.size()) {
            Toast.makeText(this, "请选择目的地", Toast.LENGTH_SHORT).show();
            return;
        }
        double[] point = points.get(i);
        // With coordinates, the Uri centres on them and labels the pin with the encoded name.
        // Without them, geo:0,0 with the name as the query makes the map app search for it.
        String uri = point != null
                ? "geo:" + point[0] + "," + point[1] + "?q=" + point[0] + "," + point[1] + "(" + Uri.encode(names.get(i)) + ")"
                : "geo:0,0?q=" + Uri.encode(names.get(i));
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "没有找到地图应用", Toast.LENGTH_SHORT).show();
        }
    }
}
