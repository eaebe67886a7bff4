/*
 * Builds and queues the app's server requests, one static method per server action, with results
 * delivered to a listener rather than returned. Every method creates a new HttpClienthelper, fills
 * its map with an "act"/"op" pair naming the action plus that action's parameters, selects request
 * mode "post1", attaches the caller's IHttpResult and passes the client to EntryQueue on the
 * thread pool held by the User singleton. Several methods also read shared state from that
 * singleton, either the current location or the stored user id, at the moment they are called.
 * Paged lists send the page number under "p" and the page size under "pNum".
 */
package com.tallalia.integralmall.requst;

import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.network.HttpClienthelper;
import com.tallalia.integralmall.network.IHttpResult;

/**
 * Holds no fields, so calls share nothing here; any shared state lives in the User singleton they
 * read from.
 */
public class Request{
	
	//描述:首页   八方宴
	public static void getBawangcan(IHttpResult data){
		// A new client per call keeps one request's map entries from leaking into another request.
		HttpClienthelper client=new HttpClienthelper();
		client.map.put("act", "home");
		client.map.put("op", "bawang_index");
		// Unlike most list and member requests below, no settimeout call is made here, so this
		// client keeps whatever timeout it starts with.
		client.setRequestmode("post1");
		client.setListener(data);
		// The method returns as soon as the client is queued; the response reaches the caller only
		// through the listener passed in as data.
		User.getInstance().getMyThreedPool().EntryQueue(client);
	}

	//限时抢购 列表
	 public static void getXianShiQianggou(IHttpResult data){
		 HttpClienthelper client=new HttpClienthelper();
			client.map.put("act", "home");
			client.map.put("op", "xs_index");
			client.setRequestmode("post1");
			client.setListener(data);
			User.getInstance().getMyThreedPool().EntryQueue(client);
	 }
	 
	 //首页全民积分充值
	 public static void getQuanminJifen(IHttpResult data){     //qm_index
		HttpClienthelper client=new HttpClienthelper();
		client.map.put("act", "home");
		client.map.put("op", "qm_index");
		client.setRequestmode("post1");
		client.setListener(data);
		User.getInstance().getMyThreedPool().EntryQueue(client);
	 }
	 
	 //描述:猜你喜欢列表	
	 public static void getLike(IHttpResult data,String curlongitude,String curlatidute,String pNum,int p){
		HttpClienthelper client=new HttpClienthelper();
		client.map.put("act", "home");
		client.map.put("op", "sift");
		client.map.put("lng", curlongitude);
		client.map.put("lat", curlatidute);
		client.map.put("pNum", pNum);
		client.map.put("p", p+"");
		client.setRequestmode("post1");
		client.setListener(data);
		User.getInstance().getMyThreedPool().EntryQueue(client);
	}
	 
	 /**
	  * Takes no parameters beyond the listener; the request carries only the act/op pair.
	  */
	 public static void getClassification(IHttpResult data){
		HttpClienthelper client=new HttpClienthelper();
		client.map.put("act", "home");
		client.map.put("op", "goodsCategory");
		client.setRequestmode("post1");
		client.setListener(data);
		User.getInstance().getMyThreedPool().EntryQueue(client);
	 }
	 /**
	  * 
	  * @param data
	  * @param pIndex 页码
	  * @param order  排序
	  * @param distance	距离
	  * @param keyword  关键字
	  * @param category 产品 传放字段， 传多个字段以逗号隔开
	  */
	 public static void getStoreSearcher(IHttpResult data,String pIndex,String order,String distance,
			 String keyword,String category){   //商家列表  
		HttpClienthelper client=new HttpClienthelper();
		client.map.put("act", "seller");
		client.map.put("op", "nearby_seller");
		// Both a missing location and a latitude of exactly 0 fall to the fixed pair below. A fix
		// at latitude 0.0 therefore searches around the fixed point, not the device.
		if(User.getInstance().getLocation()!=null && (User.getInstance().getLocation().getLatitude()!= 0)){
			// Appending "" turns the double into Java's default text form, so a longitude of
			// 114.05 is sent as "114.05".
			client.map.put("lng", User.getInstance().getLocation().getLongitude()+"");
			client.map.put("lat", User.getInstance().getLocation().getLatitude()+"");
		}
		else{
			client.map.put("lng", "114.22222");
			client.map.put("lat", "22.22222");
		}
		
		// The page size is fixed at six; the caller only chooses which page, as a string.
		client.map.put("pNum", "6");
		client.map.put("p", pIndex);
		client.map.put("order", order);
		client.map.put("distance", distance);
		// An empty or null keyword leaves the key out entirely instead of sending a blank value,
		// and category below follows the same rule.
		if(keyword!=null&&!keyword.equals("")){
			client.map.put("keyword", keyword);
		}
		if(category!=null&&!category.equals("")){
			client.map.put("category", category);
		}
		client.setListener(data);
		client.setRequestmode("post1");
		// Search requests set a timeout of 5, in whatever unit settimeout uses.
		client.settimeout(5);
		User.getInstance().getMyThreedPool().EntryQueue(client);
	}	
	 
	 /**
	  * Overload with (pIndex, distance, order, keyword, point, category). The other getGoodsSearcher
	  * takes (pIndex, order, distance, point, category). Both are all Strings, so a swapped order or
	  * distance still compiles.
	  */
	 public static void getGoodsSearcher(IHttpResult data,String pIndex,String distance,String order,String keyword,
			 String point,String category){
	        //商品列表
			HttpClienthelper client=new HttpClienthelper();
			// Shares the nearby_goods action with the overload below; this one can add a keyword.
			client.map.put("act", "seller");
			client.map.put("op", "nearby_goods");
		    // Uses the same fallback as the store search: no location, or a latitude of exactly 0,
		    // sends the fixed coordinates.
		    if(User.getInstance().getLocation()!=null && (User.getInstance().getLocation().getLatitude()!= 0)){
					client.map.put("lng", User.getInstance().getLocation().getLongitude()+"");
					client.map.put("lat", User.getInstance().getLocation().getLatitude()+"");
				}
				else{
					client.map.put("lng", "114.22222");
					client.map.put("lat", "22.22222");
				}
			client.map.put("pNum", "6");
			client.map.put("p", pIndex);
			client.map.put("order", order);
			// keyword must not be null here, because equals is called on it directly without the
			// null test that category gets. An empty string leaves the key out.
			if(!keyword.equals("")){
				client.map.put("keyword", keyword);
			}
			// distance and point are put in the map as given, with no empty check.
			client.map.put("distance", distance);
			client.map.put("point", point);
			if(category!=null&&!category.equals("")){
				client.map.put("category", category);
			}
			client.setListener(data);
			client.setRequestmode("post1");
			client.settimeout(5);
			User.getInstance().getMyThreedPool().EntryQueue(client);
			
		}
		 /**
		  * This overload has no keyword parameter, so its request never carries a keyword key;
		  * otherwise it builds the same nearby_goods request.
		  */
		 public static void getGoodsSearcher(IHttpResult data,String pIndex,String order,
				 String distance,String point,String category){
			HttpClienthelper client=new HttpClienthelper();
			client.map.put("act", "seller");
			client.map.put("op", "nearby_goods");
		    if(User.getInstance().getLocation()!=null && (User.getInstance().getLocation().getLatitude()!= 0)){
					client.map.put("lng", User.getInstance().getLocation().getLongitude()+"");
					client.map.put("lat", User.getInstance().getLocation().getLatitude()+"");
				}
				else{
					client.map.put("lng", "114.22222");
					client.map.put("lat", "22.22222");
				}
			client.map.put("pNum", "6");
			client.map.put("p", pIndex);
			client.map.put("point", point);    //搜索气泡中间的字
			client.map.put("order", order);
			client.map.put("distance", distance);
			if(category!=null&&!category.equals("")){
				client.map.put("category", category);
			}
			client.setListener(data);
			client.setRequestmode("post1");
			client.settimeout(5);
			User.getInstance().getMyThreedPool().EntryQueue(client);
		}

	/**
	 * The member id comes from the caller here, not from the User singleton as in getCratOrder.
	 */
	public static void getAddColection(IHttpResult data,String member_id,String fav_type,String _id){
		HttpClienthelper client=new HttpClienthelper();
		client.map.put("act", "member");
		client.map.put("op", "collect");
		client.map.put("member_id", member_id);
		client.map.put("fav_type", fav_type);
		client.map.put("_id", _id);
		client.setListener(data);
		client.setRequestmode("post1");
		client.settimeout(5);
		User.getInstance().getMyThreedPool().EntryQueue(client);
	}
	  
	/**
	 * A parameterless home-screen request, like getBawangcan, and likewise sets no timeout.
	 */
	public static void getBanner(IHttpResult data){
		HttpClienthelper client=new HttpClienthelper();
		client.map.put("act", "home");
		client.map.put("op", "indexCarousel");
		client.setRequestmode("post1");
		client.setListener(data);
		User.getInstance().getMyThreedPool().EntryQueue(client);
	}
	
	/**
	 * The method name and the op value differ; the server action is the op string feature_list.
	 */
	public static void getpengchang(IHttpResult data){      //feature_list
		HttpClienthelper client=new HttpClienthelper();
		client.map.put("act", "home");
		client.map.put("op", "feature_list");
		client.setRequestmode("post1");
		client.setListener(data);
		User.getInstance().getMyThreedPool().EntryQueue(client);
	} 

	/**
	 * Mirrors getAddColection with the same three keys; only the op value del_fav differs.
	 */
	public static void getDetelColection(IHttpResult data,String member_id,String fav_type,String _id){
		HttpClienthelper client=new HttpClienthelper();
		client.map.put("act", "member");
		client.map.put("op", "del_fav");
		client.map.put("member_id", member_id);
		client.map.put("fav_type", fav_type);
		client.map.put("_id", _id);
		client.setListener(data);
		client.setRequestmode("post1");
		client.settimeout(5);
		User.getInstance().getMyThreedPool().EntryQueue(client);
	}  
	 
	/**
	 * 商家详细信息
	 * @param data
	 * @param storeId 商家ID
	 */
	 public static void getStoreDetailed(IHttpResult data,String storeId){   
		// The store id is the only parameter besides the act/op pair.
		HttpClienthelper client=new HttpClienthelper();
		
		client.map.put("act", "seller");
		client.map.put("op", "storeInfo");
		client.map.put("store_id", storeId);
		client.setListener(data);
		client.setRequestmode("post1");
		client.settimeout(5);
		User.getInstance().getMyThreedPool().EntryQueue(client);
		
	 }
	 
	/**
	  * 获取商家所有商品
	  * 
	  */
	 public static void getStoreGoods(IHttpResult data,String storeId){       
		// Page and size are fixed at page 1 with six items, so callers of this method cannot
		// request later pages.
		HttpClienthelper client=new HttpClienthelper();
		client.map.put("act", "seller");
		client.map.put("op", "storeGoods");
		client.map.put("store_id", storeId);
		client.map.put("pNum", "6");
		client.map.put("p", "1");
		client.setListener(data);
		client.setRequestmode("post1");
		client.settimeout(5);
		User.getInstance().getMyThreedPool().EntryQueue(client);
	}
	
	/**
	 *  商品详情
	 * @param data
	 * @param goods_id
	 */
	 public static void getGoodsDetailed(IHttpResult data,String goods_id,String act_id){
		HttpClienthelper client=new HttpClienthelper();
		client.map.put("act", "home");
		client.map.put("op", "goods_detail");
		client.map.put("goods_id", goods_id);
		// Only a null act_id is skipped; an empty string is still sent as an empty value.
		if(act_id!=null){
			client.map.put("act_id", act_id);
		}
		client.setListener(data);
		client.setRequestmode("post1");
		client.settimeout(5);
		User.getInstance().getMyThreedPool().EntryQueue(client);
	}
	
	 /**
	  * The long form of the share request adds platform and site to the three keys that the
	  * shorter overload sends.
	  */
	 public static void getSharedIntegral(IHttpResult data,String member_id,String _id,String type,String platform,String site){
		HttpClienthelper client=new HttpClienthelper();
		client.map.put("act", "member");
		client.map.put("op", "share");
		client.map.put("member_id", member_id);
		client.map.put("_id", _id);
		client.map.put("type", type);
		client.map.put("platform", platform);
		client.map.put("site", site);
		client.setListener(data);
		client.setRequestmode("post1");
		client.settimeout(5);
		User.getInstance().getMyThreedPool().EntryQueue(client);
	}
	
	 /**
	  * Omits the platform and site keys altogether rather than sending them empty.
	  */
	 public static void getSharedIntegral(IHttpResult data,String member_id,String _id,String type){
			HttpClienthelper client=new HttpClienthelper();
			client.map.put("act", "member");
			client.map.put("op", "share");
			client.map.put("member_id", member_id);
			client.map.put("_id", _id);
			client.map.put("type", type);
			client.setListener(data);
			client.setRequestmode("post1");
			client.settimeout(5);
			User.getInstance().getMyThreedPool().EntryQueue(client);
	 }
	
	 public static void getCratOrder(IHttpResult data,String goods_id,String buy_num,String ac_id){
		HttpClienthelper client=new HttpClienthelper();
		client.map.put("act", "member");
		client.map.put("op", "createOrder");
		// The buyer is whoever User holds at call time, so the stored user id must be set before
		// an order is created.
		client.map.put("member_id", User.getInstance().getuId());
		client.map.put("goods_id",goods_id);
		client.map.put("buy_num", buy_num);   //买的数量
		// The caller's ac_id is sent under the key act_type, and only when it is non-null.
		if(ac_id!=null){
			client.map.put("act_type", ac_id);   //为1时为虚拟商品
		}
		client.setListener(data);
		client.setRequestmode("post1");
		client.settimeout(5);
		User.getInstance().getMyThreedPool().EntryQueue(client);
	 }
	
    //我的评价列表
	 public static void getCommentList(IHttpResult data,String index){
		HttpClienthelper client=new HttpClienthelper();
		client.map.put("act", "member");
		client.map.put("op", "comment_list");
		// The type is fixed at "2", so this method cannot request other comment types.
		client.map.put("type", "2");   //judge_order_goods
		client.map.put("member_id", User.getInstance().getuId());
		client.map.put("pNum", "10");
		client.map.put("p", index);
		client.setListener(data);
		client.setRequestmode("post1");
		client.settimeout(5);
		User.getInstance().getMyThreedPool().EntryQueue(client);
	}
	
	 /**
	  * Parameter order differs from most methods here: the listener comes last, and the page is an
	  * int, so index 3 is sent as "3".
	  */
	 public static void getGoodOrStoreComment(String type,String _id,int index,IHttpResult data){
		 HttpClienthelper client=new HttpClienthelper();
		client.map.put("act", "home");
		client.map.put("op", "comment");
		client.map.put("type",type);
		client.map.put("_id", _id);
		// The current user's id goes with every goods or store comment request, alongside the type
		// and target id.
		client.map.put("member_id", User.getInstance().getuId());
		client.map.put("pNum", "10");
		client.map.put("p", index+"");
		client.setListener(data);
		client.setRequestmode("post1");
		client.settimeout(5);
		User.getInstance().getMyThreedPool().EntryQueue(client);
	 }
	
	 /**
	  * The overload with activity_id filters the list by activity; the shorter one below leaves
	  * that key out.
	  */
	 public static void getFreedDinner(IHttpResult data,String pIndex,String activity_id){
		HttpClienthelper client=new HttpClienthelper();
		client.map.put("act", "home");
		client.map.put("op", "bawang_list");
		client.map.put("activity_id", activity_id);  
		// Falls back to the fixed coordinates without a location or when latitude is exactly 0.
		if(User.getInstance().getLocation()!=null&&User.getInstance().getLocation().getLatitude()!=0){
			client.map.put("lng", User.getInstance().getLocation().getLongitude()+"");
			client.map.put("lat", User.getInstance().getLocation().getLatitude()+"");
		}
		else{
			client.map.put("lng", "114.22222");
			client.map.put("lat", "22.22222");
		}
		client.map.put("pNum", "6");
		client.map.put("p", pIndex);
		client.setListener(data);
		client.setRequestmode("post1");
		client.settimeout(5);
		User.getInstance().getMyThreedPool().EntryQueue(client);
	}
	
	 /**
	  * Same list request without an activity filter, and with the same location fallback.
	  */
	 public static void getFreedDinner(IHttpResult data,String pIndex){
		HttpClienthelper client=new HttpClienthelper();
		client.map.put("act", "home");
		client.map.put("op", "bawang_list");
		if(User.getInstance().getLocation()!=null&&User.getInstance().getLocation().getLatitude()!=0){
			client.map.put("lng", User.getInstance().getLocation().getLongitude()+"");
			client.map.put("lat", User.getInstance().getLocation().getLatitude()+"");
		}
		else{
			client.map.put("lng", "114.22222");
			client.map.put("lat", "22.22222");
		}
		client.map.put("pNum", "6");
		client.map.put("p", pIndex);
		client.setListener(data);
		client.setRequestmode("post1");
		client.settimeout(5);
		User.getInstance().getMyThreedPool().EntryQueue(client);
	}
	
	
	 /**
	  * Like the other home-screen requests, this one sets no timeout.
	  */
	 public static void getBawangcanRule(IHttpResult data){
		HttpClienthelper client=new HttpClienthelper();
		client.map.put("act", "home");
		client.map.put("op", "bwc_act");
		client.setListener(data);
		client.setRequestmode("post1");
		User.getInstance().getMyThreedPool().EntryQueue(client);
	}

	public static void getXsList(IHttpResult data,String index){
		HttpClienthelper client=new HttpClienthelper();
		client.map.put("act", "home");
		client.map.put("op", "xs_list");  
		// Only a null location falls back here; a latitude of exactly 0 is sent as "0.0", unlike
		// the store and goods searches.
		if(User.getInstance().getLocation()!=null){
			client.map.put("lng", User.getInstance().getLocation().getLongitude()+"");
			client.map.put("lat", User.getInstance().getLocation().getLatitude()+"");
		}
		else{
			client.map.put("lng", "114.22222");
			client.map.put("lat", "22.22222");
		}
		client.map.put("pNum", "6");
		client.map.put("p", index);
		client.setListener(data);
		client.setRequestmode("post1");
		client.settimeout(5);
		User.getInstance().getMyThreedPool().EntryQueue(client);
	}
	 /**
	  * Sends no p or pNum, so this list is requested as a single unpaged call.
	  */
	 public static void getQmList(IHttpResult data,String index){
		 HttpClienthelper client=new HttpClienthelper();
			client.map.put("act", "home");
			client.map.put("op", "qm_list");  
			// The fallback rule matches getXsList: only a missing location uses the fixed pair.
			if(User.getInstance().getLocation()!=null){
				client.map.put("lng", User.getInstance().getLocation().getLongitude()+"");
				client.map.put("lat", User.getInstance().getLocation().getLatitude()+"");
			}
			else{
				client.map.put("lng", "114.22222");
				client.map.put("lat", "22.22222");
			}
			client.setListener(data);
			client.setRequestmode("post1");
			client.settimeout(5);
			User.getInstance().getMyThreedPool().EntryQueue(client);
	 }


	//我的收藏	s_type-1:收藏的商品  2:收藏的店铺
	 public static void getcollectionList(String type,String member_id,IHttpResult data){
		// Always asks for the first page of ten, with the member id supplied by the caller.
		HttpClienthelper client=new HttpClienthelper();
		client.map.put("act", "member");
		client.map.put("op", "favList");
		client.map.put("member_id", member_id);
		client.map.put("s_type", type);
		client.map.put("p", "1");
		client.map.put("pNum", "10");
		client.setListener(data);
		client.setRequestmode("post1");
		client.settimeout(5);
		User.getInstance().getMyThreedPool().EntryQueue(client);
	}
	 
	 /**
	  * The member comes from the User singleton; type and page come from the caller, with six
	  * entries per page.
	  */
	 public static void getPointLog(String index,String type,IHttpResult data){  //积分日志
		HttpClienthelper client=new HttpClienthelper();
		client.map.put("act", "member");
		client.map.put("op", "point_log");
		client.map.put("member_id", User.getInstance().getuId());
		client.map.put("type", type);
		client.map.put("p", index);
		client.map.put("pNum", "6");
		client.setListener(data);
		client.setRequestmode("post1");
		client.settimeout(5);
		User.getInstance().getMyThreedPool().EntryQueue(client);
	}
	
	 /**
	  * Same paging as the point log, six per page, but with no type filter.
	  */
	 public static void getNeicePoint(String index,IHttpResult data){  //内测积分记录
		HttpClienthelper client=new HttpClienthelper();
		client.map.put("act", "member");
		client.map.put("op", "recruit_log");
		client.map.put("member_id", User.getInstance().getuId());
		client.map.put("p", index);
		client.map.put("pNum", "6");
		client.setListener(data);
		client.setRequestmode("post1");
		client.settimeout(5);
		User.getInstance().getMyThreedPool().EntryQueue(client);
	}
	
	 /**
	  * The order is identified by its order number, sent under order_sn.
	  */
	 public static void getCoupon(String orderSn,IHttpResult data){      //order_coupon
		 HttpClienthelper client=new HttpClienthelper();
		 client.map.put("act", "member");
		 client.map.put("op", "order_coupon");
		 client.map.put("order_sn", orderSn);
		 client.setListener(data);
		 client.setRequestmode("post1");
		 client.settimeout(5);
		 User.getInstance().getMyThreedPool().EntryQueue(client);
	 }
	 	/**
	 	 * The order is identified by its id here, under order_id, rather than by order number as
	 	 * in getCoupon.
	 	 */
	 	public static void getArbitration(String order_id,IHttpResult data){  //仲裁过程
		HttpClienthelper client=new HttpClienthelper();
			 client.map.put("act", "member");
			 client.map.put("op", "arbitration");
			 client.map.put("order_id", order_id);
			 client.setListener(data);
			 client.setRequestmode("post1");
			 client.settimeout(5);
			 User.getInstance().getMyThreedPool().EntryQueue(client);
	}
}
