/*
 * Binds a list of order entries to reusable list rows and picks each row's buttons and click
 * actions from the order's state string. Rows are recycled through a Holder stored as the view
 * tag, so every binding must reset visibility, text and listeners. State "1" offers cancel and
 * pay, "2" offers a refund request, "3" shows a cancelled label, and "4" offers or shows a comment
 * depending on evaluate state. Cancel and pay requests go through an OrderFuntion helper with
 * caller-supplied IHttpResult callbacks, while refund and comment open other activities. The pay
 * dialog, its view and its password field are built once per adapter and shared by all rows, and
 * payingOrder tells the shared listener which order to pay.
 */
package com.tallalia.integralmall.main.me.orders;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.entity.ShowOrder;
import com.tallalia.integralmall.main.me.ResetPayPasswordActivity;
import com.tallalia.integralmall.main.me.orders.applyrefund.ApplyRefundActivity;
import com.tallalia.integralmall.network.IHttpResult;
import com.tallalia.integralmall.network.MyThreedPool;
import com.tallalia.integralmall.utils.Alldialog;
import com.tallalia.integralmall.utils.Date_U;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderAdapter extends BaseAdapter {
	MyThreedPool myThreedPool;
	/**
	 * The caller's list is held by reference; getCount, getItem and getView read it directly, so a
	 * caller that changes it must tell the adapter before the list view redraws.
	 */
	List<ShowOrder.DataBean> list;
	/**
	 * Kept as an Activity rather than a plain Context because the comment button calls
	 * startActivityForResult.
	 */
	Activity context;
	public String funtion = "";
	OrderFuntion orderFuntion;
	/**
	 * Callbacks handed to OrderFuntion for the cancel and pay requests; the constructors that do
	 * not take one leave it null.
	 */
	IHttpResult canselIHttpResult, payIHttpResult, refundmentIHttpResult;
	public Alldialog canselAlldialog, payAlldialog, refundaAlldialog,
			commentAlldialog;
	/**
	 * Pay dialog content view and its password field, inflated on the first pay tap and reused
	 * afterwards.
	 */
	View customerView = null;
	EditText pay_password_edt = null;
	// 当前要支付的订单，支付弹出框复用时使用
	ShowOrder.DataBean payingOrder;
	/**
	 * Selects the pay flow: true opens the password dialog, false asks the user whether to set a
	 * pay password.
	 */
	public boolean isPayPsd;// 默认false
	/**
	 * Private so that no adapter can exist without a list and an activity.
	 */
	private OrderAdapter() {
	}

	/**
	 * Cancel and pay callbacks stay null and isPayPsd stays false, so a state "1" pay tap here
	 * only offers to set a pay password.
	 */
	public OrderAdapter(List<ShowOrder.DataBean> list, Activity context,
			IHttpResult refundIHttpResult) {
		init();
		this.list = list;
		this.context = context;
		this.refundmentIHttpResult = refundIHttpResult;
	}

	public OrderAdapter(List<ShowOrder.DataBean> list, Activity context,
			IHttpResult canselIHttpResult, IHttpResult payIHttpResult,
			IHttpResult refundmentIHttpResult, boolean isPayPsd) {
		init();
		this.list = list;
		this.context = context;
		this.canselIHttpResult = canselIHttpResult;
		this.payIHttpResult = payIHttpResult;
		this.refundmentIHttpResult = refundmentIHttpResult;
		this.isPayPsd = isPayPsd;
	}

	public OrderAdapter(List<ShowOrder.DataBean> list, Activity context,
			IHttpResult canselIHttpResult, IHttpResult payIHttpResult,
			boolean isPayPsd) {
		init();
		this.list = list;
		this.context = context;
		this.canselIHttpResult = canselIHttpResult;
		this.payIHttpResult = payIHttpResult;
		this.isPayPsd=isPayPsd;
	}

	/**
	 * Each constructor calls this before storing its arguments, giving the adapter its own
	 * OrderFuntion and the thread pool held by the User singleton.
	 */
	public void init() {
		orderFuntion = new OrderFuntion();
		myThreedPool = User.getInstance().getMyThreedPool();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so an id follows the position and not the order once
		// the list changes.
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Read before the view is set up and declared final so every click listener below captures
		// the order of this binding.
		final ShowOrder.DataBean showOrder = list.get(position);
		if (convertView == null) {
			holder = new Holder();
			// Inflated with a null parent only when no recycled row is offered; the Holder then
			// saves the lookups for later bindings.
			convertView = LayoutInflater.from(context).inflate(R.layout.nopay_item, null);
			holder.product_img = (ImageView) convertView.findViewById(R.id.product_img);
			holder.productname_txt = (TextView) convertView.findViewById(R.id.productname_txt);// 商品名字
			holder.jifen_txt = (TextView) convertView.findViewById(R.id.jifen_txt);
			holder.consumptiontime_txt = (TextView) convertView.findViewById(R.id.consumptiontime_txt);// 时间
			holder.cansal_order_txt = (TextView) convertView.findViewById(R.id.cansal_order_txt);// 取消订单
			holder.cansal_order_re = (RelativeLayout) convertView.findViewById(R.id.cansal_order_re);
			holder.pay_txt = (TextView) convertView.findViewById(R.id.pay_txt);// 支付
			holder.pay_re = (RelativeLayout) convertView.findViewById(R.id.pay_re);
			holder.number_txt = (TextView) convertView.findViewById(R.id.num_txt);//商品数量
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(showOrder.getGoods_image(), holder.product_img);
		holder.number_txt.setText(showOrder.getGoods_num());//商品个数
		holder.productname_txt.setText(showOrder.getGoods_name());//商品名字
		holder.jifen_txt.setText(showOrder.getPoints()
				+ "积分");
		Date_U t = new Date_U();
		// Date_U formats add_time, and slashes become dashes, so a formatted "a/b/c" is shown as
		// "a-b-c".
		String time = t.times(showOrder.getAdd_time());
		holder.consumptiontime_txt.setText(time.replace("/", "-"));
		// equals is called on the getter's result, so a null state throws NullPointerException. A
		// state other than "1" to "4" skips every branch, and a reused row keeps the buttons and
		// listeners from its previous binding.
		if (showOrder.getState().equals("1")) {
			holder.cansal_order_re.setVisibility(View.VISIBLE);
			holder.cansal_order_txt.setText("取消订单");
			holder.cansal_order_txt.setTextColor(context.getResources().getColor(R.color.huise_font));
			holder.cansal_order_re.setBackgroundResource(R.drawable.huiseyuanjiaobiankuang);
			holder.cansal_order_txt.setBackgroundResource(R.drawable.whiteyuanjiaobiankuang);
			holder.pay_re.setVisibility(View.VISIBLE);//若是待付款 显示支付按钮
			holder.pay_re.setBackgroundResource(R.drawable.redyuanjiaobiankuang);
			holder.pay_txt.setBackgroundResource(R.drawable.whiteyuanjiaobiankuang);
			holder.pay_txt.setTextColor(context.getResources()
					.getColor(R.color.redyellow));
			holder.pay_txt.setText("支付");
			// 订单取消
			holder.cansal_order_txt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog object is reused, but a fresh content view is inflated on each
					// tap so the prompt names the order just tapped.
					if (canselAlldialog == null)
						canselAlldialog = new Alldialog(context);
					View dialog = LayoutInflater.from(context).inflate(
							R.layout.dialogcancel, null);
					TextView textView = (TextView) dialog
							.findViewById(R.id.prompt_txt);
					textView.setText("确定要取消订单号为"
							+ showOrder.getOrder_id() + "的订单?");
					canselAlldialog.customDiolo(dialog,
							new DialogInterface.OnClickListener() {//弹出框 取消或者确定

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									funtion.equals("刷新");
									// The cancel request is keyed by order_id, and its outcome
									// reaches canselIHttpResult.
									orderFuntion.cansel(
											showOrder.getOrder_id(),
											canselIHttpResult);
								}
							}, "提示");
				}
			});
			// 支付
			holder.pay_txt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (isPayPsd) {// 普通支付弹出框：请用户输入支付密码
						// The shared dialog listener is created only on the first tap, so it reads
						// the order from this field; without it, every later payment would go to
						// the first tapped order.
						payingOrder = showOrder;
						if (payAlldialog == null)
							payAlldialog = new Alldialog(context);
						if (customerView == null)
							customerView = LayoutInflater.from(context)
									.inflate(R.layout.layoutcustomer, null);

						// The first tap looks up the field, and later taps clear the previous
						// password.
						if (pay_password_edt == null)
							pay_password_edt = (EditText) customerView
									.findViewById(R.id.pay_password_edt);
						else
							pay_password_edt.setText("");
						pay_password_edt.setHint("请输入支付密码");
						// A null AlertDialog means the pay dialog has not been built yet, so it is
						// built here with its listener; afterwards the existing dialog is shown
						// again.
						if (payAlldialog.getAlertDialog() == null)
							payAlldialog.customDiolo(customerView,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The input is trimmed before the length check, so "
											// " becomes length 0, shows the toast and sends no
											// request.
											if (pay_password_edt.getText()
													.toString().trim()
													.length() == 0
													|| pay_password_edt
															.getText()
															.toString().trim()
															.length() == 0) {
												pay_password_edt.getText()
														.toString().trim()
														.length();
												Toast.makeText(context,
														"支付密码不能为空",
														Toast.LENGTH_SHORT)
														.show();

											} else {
												// Sends the order id, the points and the trimmed
												// password; the result goes to payIHttpResult.
												orderFuntion.pay(
														payingOrder
																.getOrder_id(),
														payingOrder
																.getPoints(),
														pay_password_edt.getText()
																.toString()
																.trim(),
														payIHttpResult);

											}
										}
									}, "输入支付密码确认支付");

						else
							payAlldialog.getAlertDialog().show();
					}
					else {
						// A new dialog is built on every tap. Confirming opens
						// ResetPayPasswordActivity with the user's mobile number under the
						// "phoneNumber" extra.
						Alldialog dAlldialog = new Alldialog(context);
						dAlldialog.customDiologOnlickdo(
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										Intent intent = new Intent(context,
												ResetPayPasswordActivity.class);
										intent.putExtra(
												"phoneNumber",
												User.getInstance()
														.getMobileNumber());
										context.startActivity(intent);
									}
								}, "是否设置支付密码?");
					}
				}
			});
		} else if (showOrder.getState().equals("2")) {
			// In state "2" the cancel slot becomes a refund request and the pay slot is hidden.
			holder.cansal_order_re.setVisibility(View.VISIBLE);
			holder.cansal_order_txt.setText("申请退款");
			holder.cansal_order_txt.setTextColor(context.getResources().getColor(R.color.huise_font));
			holder.cansal_order_re.setBackgroundResource(R.drawable.huiseyuanjiaobiankuang);
			holder.cansal_order_txt.setBackgroundResource(R.drawable.whiteyuanjiaobiankuang);
			holder.pay_re.setVisibility(View.GONE);
			holder.cansal_order_txt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (refundaAlldialog == null)
						refundaAlldialog = new Alldialog(context);
					View dialog = LayoutInflater.from(context).inflate(
							R.layout.dialogcancel, null);
					TextView textView = (TextView) dialog
							.findViewById(R.id.prompt_txt);
					// This prompt shows order_sn, while the cancel prompt shows order_id.
					textView.setText("确定要申请退款订单号为"
							+ showOrder.getOrder_sn() + "的订单?");
					refundaAlldialog.customDiolo(dialog,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The whole order goes to ApplyRefundActivity as a
									// Serializable under the key "showOrder", so DataBean must
									// stay serializable.
									Bundle bundle = new Bundle();
									Intent intent = new Intent(context,
											ApplyRefundActivity.class);
									bundle.putSerializable("showOrder",
											showOrder);
									intent.putExtras(bundle);
									context.startActivity(intent);
								}
							}, "提示");
				}
			});

		} else if (showOrder.getState().equals("3")) {// 已取消 
			// In state "3" only the pay slot is shown, and it serves as a grey "cancelled" label.
			holder.cansal_order_re.setVisibility(View.GONE);
			holder.pay_re.setVisibility(View.VISIBLE);
			holder.pay_txt.setVisibility(View.VISIBLE);
			holder.pay_re.setBackground(context.getResources().getDrawable(
					R.drawable.huiseyuanjiaobiankuang));
			holder.pay_txt.setBackgroundResource(R.drawable.whiteyuanjiaobiankuang);
			holder.pay_txt.setText("已取消");
			holder.pay_txt.setTextColor(context.getResources().getColor(
					R.color.huise_font));
			holder.pay_txt.setClickable(false);
		} else if (showOrder.getState().equals("4")) {
			// In state "4" the pay slot shows either a grey "commented" label or a red comment
			// button, decided by evaluate_state.
			holder.cansal_order_re.setVisibility(View.GONE);
			holder.pay_re.setVisibility(View.VISIBLE);
			// Both "10" and "20" count as already commented. Any other value besides "0" leaves
			// the text and listener from the previous binding.
			if (showOrder.getEvaluate_state().equals("10")||showOrder.getEvaluate_state().equals("20")) {
				holder.pay_txt.setText("已评论");
				holder.pay_txt.setTextColor(context.getResources().getColor(
						R.color.huise_font));
				holder.pay_re.setBackgroundResource(R.drawable.huiseyuanjiaobiankuang);
				holder.pay_txt.setBackgroundResource(R.drawable.whiteyuanjiaobiankuang);
				holder.pay_txt.setClickable(false);
			} else if (showOrder.getEvaluate_state().equals("0")) {// 待评论
				holder.pay_txt.setText("评论");
				holder.pay_txt.setTextColor(context.getResources().getColor(
						R.color.redyellow));
				holder.pay_re.setBackgroundResource(R.drawable.redyuanjiaobiankuang);
				holder.pay_txt.setBackgroundResource(R.drawable.whiteyuanjiaobiankuang);
				holder.pay_txt.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								CommentActivity.class);
						Bundle bundle = new Bundle();
						// The key here is "ShowOrder" with a capital S, unlike the refund key
						// "showOrder", so CommentActivity must read it under this exact spelling.
						bundle.putSerializable("ShowOrder", showOrder);
						intent.putExtras(bundle);
						// The request code 1 returns the result to the hosting activity's
						// onActivityResult.
						context.startActivityForResult(intent, 1);
					}
				});
			}
		}
		return convertView;
	}
	 /**
	  * Caches the view lookups for one inflated row; it is attached as the row's tag and read back
	  * when the row is recycled.
	  */
	 class Holder {
		TextView productname_txt, number_txt, pay_txt, duihuan_txt,
				jifen_txt, consumptiontime_txt, gotopay_txt;
		ImageView product_img;
		RelativeLayout cansal_order_re, pay_re;
		TextView cansal_order_txt;
	}
}
