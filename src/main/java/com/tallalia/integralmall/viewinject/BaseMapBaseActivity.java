/*
 * Base activity whose onCreate seeds a public map with fixed appid and app_key entries, so
 * subclasses can add request parameters to it after calling super.onCreate.
 */
package com.tallalia.integralmall.viewinject;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseMapBaseActivity extends BaseActivity{
	 
    public Map<String,String> baseMap = new HashMap<String, String>();
	
    
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
        
        baseMap.put("appid", "shop");
        baseMap.put("app_key", "YOUR_APP_KEY");
    }
	}
