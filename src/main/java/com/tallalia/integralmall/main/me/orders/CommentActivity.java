/*
 * Lets the user rate an order, write a comment and attach pictures from the gallery, then submits
 * all of it in one upload. onCreate sets the default rating and reads the order passed in the
 * "ShowOrder" extra. initData wires up the picture button, the character counter, the rating bar
 * and the confirm button. onActivityResult adds each picked picture to files and bitmaps and puts
 * a thumbnail row in the gallery layout. Confirm calls submit, which fills the inherited baseMap,
 * builds a PostImageFile with the pictures and queues it on the shared thread pool. Its callbacks
 * post to handler, which reports the outcome on the main thread and, on success, broadcasts
 * BROADCAST_ACTION and closes.
 */
package com.tallalia.integralmall.main.me.orders;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.customerview.MyView;
import com.tallalia.integralmall.entity.ShowOrder;
import com.tallalia.integralmall.network.HttpClienthelper;
import com.tallalia.integralmall.network.IHttpResult;
import com.tallalia.integralmall.network.MyThreedPool;
import com.tallalia.integralmall.staticClass.IpAddress;
import com.tallalia.integralmall.utils.MyProgressDialog;
import com.tallalia.integralmall.utils.UFile;
import com.tallalia.integralmall.utils.UploadPictures.PostImageFile;
import com.tallalia.integralmall.viewinject.BaseMapBaseActivity;
import com.tallalia.integralmall.viewinject.ViewInject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends BaseMapBaseActivity implements
		IHttpResult {

	@ViewInject(R.id.ratingBar)
	RatingBar ratingBar;
	@ViewInject(R.id.comment_edit)
	private EditText comment_edit;
	@ViewInject(R.id.rating_txt)
	private TextView rating_txt;
	@ViewInject(R.id.txtlength_txt)
	TextView txtlength_txt;
	@ViewInject(R.id.comfirm_txt)
	private TextView comfirm_txt;
	@ViewInject(R.id.add_img)
	ImageView add_img;
	/**
	 * Must match the request code checked in onActivityResult. A returned intent with any other
	 * code leaves the URI null and shows the "图片有误" toast.
	 */
	int REQUEST_CODE_PICK_IMAGE = 2;
	/**
	 * Shown on the bar at start; the listener keeps it in step when the user moves the bar.
	 */
	float Myrating = 4;
	List<String> tagList = new ArrayList<String>();
	HttpClienthelper httpClienthelper;
	HttpClienthelper gettagClienthelper;
	MyProgressDialog diaog;
	MyThreedPool myThreedPool;
	public static final String BROADCAST_ACTION = "fragmentnoEv";
	/**
	 * Set only when the launching intent carries the "ShowOrder" extra. submit reads its order
	 * number, so the extra must be present before the user confirms.
	 */
	ShowOrder.DataBean showOrder;
	@ViewInject(R.id.galleryLinearLayout)
	LinearLayout galleryLinearLayout;
	/**
	 * bitmaps and files are filled together for each accepted picture and emptied together by that
	 * picture's delete button, so their sizes stay equal. submit uploads files.
	 */
	List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	List<File> files = new ArrayList<File>();
	int pickCount = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ratingBar.setRating(Myrating);
		rating_txt.setText(Myrating + "分");
		myThreedPool = User.getInstance().getMyThreedPool();
		if (getIntent().hasExtra("ShowOrder")) {
			showOrder = (ShowOrder.DataBean) getIntent().getSerializableExtra(
					"ShowOrder");
		}
		initData();
	}

	private void initData() {
		back(R.id.back_re);
		add_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 从相册获得图片
				getImageFromAlbum();
			}
		});
		comment_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the current length over 100, so 37 characters display as "37/100". The
				// length itself is not limited here.
				txtlength_txt.setText(comment_edit.getText().length() + "/100");
			}
		});

		ratingBar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						Myrating = rating;
						rating_txt.setText(rating + "分");
					}
				});

		comfirm_txt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button stays unclickable until the handler gets a result, so a second tap
				// cannot queue another upload. The dialog is created once and reused on later
				// submits.
				comfirm_txt.setClickable(false);
				if (diaog == null) {
					diaog = new MyProgressDialog(CommentActivity.this);
				}
				diaog.show();
				submit();
			}
		});
	}

	// 打开相册,得到图片
	protected void getImageFromAlbum() {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT); // "android.intent.action.GET_CONTENT"
		i.setType("image/*"); // 查看类型
		startActivityForResult(i, REQUEST_CODE_PICK_IMAGE);// 打开相册

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null intent, as when the picker returns nothing, skips all handling silently.
		if (data != null) {
			Bitmap bitmap = null;
			Bitmap showBitmap = null;
			Uri uri = null;
			File Imagefile = null;
			if (requestCode == REQUEST_CODE_PICK_IMAGE) { // 从相册返回的数据
				uri = data.getData();
			}
			ContentResolver cr = this.getContentResolver();
			if (uri != null) {
				try {
					// The full-size bitmap is decoded and kept. Only a scaled copy is shown on
					// screen.
					bitmap = MediaStore.Images.Media.getBitmap(cr, uri);
					if (bitmap == null) {
						Toast.makeText(CommentActivity.this, "选择的图片格式有误",
								Toast.LENGTH_SHORT).show();
						return;
					}
					UFile.bitmapTobytes(bitmap);

					Imagefile = new File(UFile.getRealFilePath(
							CommentActivity.this, uri));
					try {
						// The limit is 2 MiB, or 2,097,152 bytes. A 3,000,000-byte picture is
						// rejected before it is added to either list.
						if (UFile.getFileSize(Imagefile) > (1024 * 1024 * 2)) {
							Toast.makeText(CommentActivity.this,
									"图片大小不能超过2M,请重新选择", Toast.LENGTH_SHORT)
									.show();
							return;
						}
						files.add(Imagefile);
						bitmaps.add(bitmap);
						// A 70x70 thumbnail for the row. The original aspect ratio is not kept.
						showBitmap = Bitmap.createScaledBitmap(bitmap, 70, 70,
								true);
					} catch (IOException e) {

						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "图片有误",
								Toast.LENGTH_LONG).show();
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "图片有误",
							Toast.LENGTH_LONG).show();
					return;
				}
				// MyView ties the row view to its own bitmap and file, so the delete button
				// removes exactly those entries from both lists.
				final MyView myView = new MyView(CommentActivity.this);
				myView.bitmap = bitmap;
				myView.file = Imagefile;
				View viewImage = LayoutInflater.from(CommentActivity.this)
						.inflate(R.layout.item_feedback_img, null);
				myView.view = viewImage;
				viewImage.setTag(myView);
				viewImage.setTag(myView);
				final View viewImage2 = viewImage;
				ImageView delect_img = (ImageView) viewImage
						.findViewById(R.id.delect_img);
				delect_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removal is by object match, so the other pictures stay. Making add_img
						// visible again lets the user pick another picture after reaching three.
						files.remove(((MyView) viewImage2.getTag()).file);
						bitmaps.remove(((MyView) viewImage2
								.getTag()).bitmap);
						galleryLinearLayout.removeView(viewImage2);
						add_img.setVisibility(View.VISIBLE);
						System.out.println("bitmapssize=" + bitmaps.size());
					}
				});
				ImageView imageView = (ImageView) viewImage
						.findViewById(R.id.feedback_img);
				imageView.setImageBitmap(showBitmap);
				System.out.println(viewImage.getWidth() + "h--"
						+ viewImage.getHeight());
				galleryLinearLayout.addView(viewImage);
			} else {
				Toast.makeText(getApplicationContext(), "图片有误",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void gethttpresult(String jsonstring, int stucode) {
		Message message = new Message();
		message.what = 1;
		message.obj = jsonstring;
		handler.sendMessage(message);
	}

	@Override
	public void timeoutNotification() {

	}

	@Override
	public void requestException(Exception e) {

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_comment;
	}

	Handler handler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// what 0 carries the upload response body. The button and dialog are reset first, so
			// the user can retry whatever the outcome.
			case 0:
				try {
					comfirm_txt.setClickable(true);
					diaog.dismis();
					JSONObject jsonObject;
					jsonObject = new JSONObject(msg.obj.toString());
					// A body without "code" does nothing further. Code 1 counts as success, and
					// any other code shows the server's msg text.
					if (jsonObject.has("code")) {
						if (jsonObject.getInt("code") != 1) {
							Toast.makeText(CommentActivity.this,
									jsonObject.optString("msg"),
									Toast.LENGTH_SHORT).show();
						} else if (jsonObject.getInt("code") == 1) {
							Toast.makeText(CommentActivity.this, "评论成功",
									Toast.LENGTH_SHORT).show();
							Intent bIntent = new Intent();
							// The broadcast is sent before finish, so any registered receiver
							// learns that a comment was posted.
							bIntent.setAction(BROADCAST_ACTION);
							sendBroadcast(bIntent);
							finish();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// The failure path, posted by the upload's requestException with no body attached.
			case 1:
				comfirm_txt.setClickable(true);
				diaog.dismis();
				Toast.makeText(CommentActivity.this, "提交反馈失败",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}

	};

	private void submit() {
		baseMap.put("act", "member");
		baseMap.put("op", "comment_submit");
		baseMap.put("comment", comment_edit.getText().toString());
		// The cast drops the fraction, so a rating of 4.5 is sent as "4".
		baseMap.put("amount_score", String.valueOf((int) Myrating));
		baseMap.put("comment_type", "");
		baseMap.put("order_sn", showOrder.getOrder_sn());
		baseMap.put("member_id", User.getInstance().getuId());
		System.out.println("用户id是--" + User.getInstance().getuId());
		Set<Map.Entry<String, String>> params = baseMap.entrySet();
		PostImageFile postImageFile = new PostImageFile();
		postImageFile.setParams(params);
		// Files are set only when at least one picture was added. Otherwise only the form fields
		// are posted.
		if (files.size() != 0) {
			postImageFile.setFiles(files);
		}
		postImageFile.setURL(IpAddress.getServerUrl());
		postImageFile.setiHttpResult(new IHttpResult() { // 提交评价
					@Override
					public void gethttpresult(String jsonstring, int stucode) {
						Message message2 = handler.obtainMessage();
						message2.what = 0;
						message2.obj = jsonstring;
						handler.sendMessage(message2);
					}

					@Override
					public void timeoutNotification() {

					}

					@Override
					public void requestException(Exception e) {
						e.toString();
						System.out.println("反馈异常");
						Message message2 = handler.obtainMessage();
						message2.what = 1;
						handler.sendMessage(message2);
					}

				});
		// The upload runs on the pool held by User, the same pool cached in myThreedPool during
		// onCreate.
		User.getInstance().getMyThreedPool().EntryQueue(postImageFile);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The add button is hidden once three pictures exist. This is checked only on resume;
		// deleting a picture makes the button visible again.
		if (bitmaps.size() >= 3) {
			add_img.setVisibility(View.GONE);
		}
	}
}
