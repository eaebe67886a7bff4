/*
 * Shows orders in refund, one ShowOrder.DataBean per row, and lets the user apply for or view
 * arbitration. The refund state picks a status label or an apply button. The arbitration state
 * then takes precedence: any value other than "0" hides the label and the apply button and shows
 * the view-arbitration button instead. Confirming the apply dialog calls back into the owning
 * RefundlateronActivity with the order id, which is why the adapter takes that activity type
 * rather than a plain Context.
 */
package com.tallalia.integralmall.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.entity.ShowOrder;
import com.tallalia.integralmall.main.me.orders.arbitration.ViewArbitrationActivity;
import com.tallalia.integralmall.main.me.refundlateron.RefundlateronActivity;
import com.tallalia.integralmall.utils.Alldialog;
import com.tallalia.integralmall.utils.Date_U;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RefundlateronAdapter extends BaseAdapter {

	List<ShowOrder.DataBean> list;
	RefundlateronActivity context;
	/**
	 * A new dialog is created on each apply-arbitration tap, so this holds the one opened most
	 * recently.
	 */
	public Alldialog alldialog;

	public RefundlateronAdapter(List<ShowOrder.DataBean> list,
			RefundlateronActivity context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hodle holder;
		// Declared final so the click listeners below can still read this row's order after
		// getView returns.
		final ShowOrder.DataBean showOrder = list.get(position);
		if (convertView == null) {
			holder = new Hodle();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_refundlater, null);
			holder.product_img = (ImageView) convertView
					.findViewById(R.id.product_img);// 商品图标
			holder.productname_txt = (TextView) convertView
					.findViewById(R.id.productname_txt);// 商品名称
			holder.view_arbitration_re = (RelativeLayout) convertView
					.findViewById(R.id.view_arbitration_re);// 查看仲裁
			holder.apply_arbitration_re = (RelativeLayout) convertView
					.findViewById(R.id.apply_arbitration_re);// 申请仲裁
			holder.view_arbitration_txt = (TextView) convertView
					.findViewById(R.id.view_arbitration_txt);// 查看仲裁
			holder.jifen_txt = (TextView) convertView
					.findViewById(R.id.jifen_txt);// 积分
			holder.consumptiontime_txt = (TextView) convertView
					.findViewById(R.id.consumptiontime_txt);// 消费时间
			holder.Refund_state_txt = (TextView) convertView
					.findViewById(R.id.Refund_state_txt);// 退货状态
			holder.num_txt = (TextView) convertView.findViewById(R.id.num_txt);// 数量
			convertView.setTag(holder);
		} else {
			holder = (Hodle) convertView.getTag();
		}
		// The refund state is compared as a string through equals, so a null state would throw
		// here.
		if (showOrder.getRefund_state().equals("6")) {// 是否退货（6，退货中）
			holder.view_arbitration_re.setVisibility(View.GONE);
			holder.apply_arbitration_re.setVisibility(View.GONE);
			holder.Refund_state_txt.setVisibility(View.VISIBLE);
			holder.Refund_state_txt.setText("退款中");
		} else if (showOrder.getRefund_state().equals("8")) {// 8退款失败
			holder.Refund_state_txt.setVisibility(View.VISIBLE);
			holder.Refund_state_txt.setText("退款失败");
			holder.view_arbitration_re.setVisibility(View.GONE);
			holder.apply_arbitration_re.setVisibility(View.VISIBLE);
			// The listener is set on every bind, so on a recycled row it acts on the order now
			// bound to that row.
			holder.apply_arbitration_re.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alldialog = new Alldialog(context);
					// The tap only opens a confirm dialog; the request is sent only from the
					// dialog's confirm callback.
					alldialog.customDiologOnlickdo(new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							context.applyArbitrate(showOrder.getOrder_id());
						}
					}, "确定申请仲裁？");
				}
			});
		}
		// This check runs after the refund-state branches. For any nonzero arbitration state, this
		// block sets the final visibility, even when the refund state is 6 or 8.
		if (!showOrder.getArbitration_state().equals("0")) {
			holder.Refund_state_txt.setVisibility(View.GONE);
			holder.apply_arbitration_re.setVisibility(View.GONE);
			holder.view_arbitration_re.setVisibility(View.VISIBLE);
			holder.view_arbitration_re.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							ViewArbitrationActivity.class);
					// The arbitration activity receives the arbitration state as a string extra
					// under "Arbitration", not the order id.
					intent.putExtra("Arbitration", showOrder.getArbitration_state());
					context.startActivity(intent);
				}
			});
		} else if (showOrder.getRefund_state().equals("7")) {
			holder.view_arbitration_re.setVisibility(View.GONE);
			holder.apply_arbitration_re.setVisibility(View.GONE);
			holder.Refund_state_txt.setVisibility(View.VISIBLE);
			holder.Refund_state_txt.setText("退款成功");
		}
		ImageLoader
				.getInstance()
				.displayImage(showOrder.getGoods_image(), holder.product_img);
		holder.productname_txt.setText(showOrder.getGoods_name());
		holder.jifen_txt.setText(showOrder.getPoints() + "积分");
		// The order's add_time is formatted by Date_U.times into the consumption-time text.
		Date_U u = new Date_U();
		String time = u.times(showOrder.getAdd_time());
		holder.consumptiontime_txt.setText(time);
		holder.num_txt.setText("数量:" + showOrder.getGoods_num());
		return convertView;
	}

	class Hodle {
		ImageView product_img;
		TextView productname_txt;
		TextView jifen_txt;
		TextView consumptiontime_txt;
		TextView duihuan_txt;
		TextView Refund_state_txt;
		TextView view_arbitration_txt;
		RelativeLayout apply_arbitration_re;
		RelativeLayout view_arbitration_re;
		TextView num_txt;
	}
}
