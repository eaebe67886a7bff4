/*
 * Collects feedback text and up to three picked images, then posts them together in one upload.
 * onCreate wires a length counter, an "add image" tile that opens the system picker, and the
 * submit button. onActivityResult checks each picked image, adds its File to files and inserts a
 * thumbnail just before the add tile. submit fills the inherited baseMap and queues a
 * PostImageFile on the shared thread pool. Its callbacks forward to handler, which re-enables the
 * button, closes the progress dialog and reports the result.
 */
package com.tallalia.integralmall.main.me.feedback;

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
import android.widget.TextView;
import android.widget.Toast;

import com.tallalia.integralmall.R;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.network.IHttpResult;
import com.tallalia.integralmall.staticClass.IpAddress;
import com.tallalia.integralmall.useraction.LoginActivity;
import com.tallalia.integralmall.utils.MyProgressDialog;
import com.tallalia.integralmall.utils.UFile;
import com.tallalia.integralmall.utils.UploadPictures.PostImageFile;
import com.tallalia.integralmall.viewinject.BaseMapBaseActivity;
import com.tallalia.integralmall.viewinject.ViewInject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈：文字（最多 100 字）加最多 3 张图片，和评价一样用 PostImageFile 上传。
 */
public class Activity_feedback extends BaseMapBaseActivity {
    @ViewInject(R.id.freedback_edit)
    EditText freedback_edit;
    @ViewInject(R.id.txtlength_txt)
    TextView txtlength_txt;
    @ViewInject(R.id.galleryLinearLayout)
    LinearLayout galleryLinearLayout;
    @ViewInject(R.id.comfirm_txt)
    TextView comfirm_txt;
    /**
     * The "add image" tile. It always stays the last child of galleryLinearLayout so thumbnails
     * can be inserted in front of it, and it is hidden while three images are held.
     */
    View addView;
    /**
     * Picked images in selection order. A thumbnail's delete button removes its own File, and the
     * list is attached to the request only when it is non-empty.
     */
    List<File> files = new ArrayList<File>();
    /**
     * Request code that onActivityResult checks to recognise results coming back from the image
     * picker.
     */
    int REQUEST_CODE_PICK_IMAGE = 2;
    /**
     * Created on the first submit and reused after that; handler dismisses it once a result or
     * error arrives.
     */
    MyProgressDialog diaog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        back(R.id.back_re);
        freedback_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed after every edit from the full text length, e.g. 12 characters shows
                // "12/100".
                txtlength_txt.setText(s.length() + "/100");
            }
        });
        addView = LayoutInflater.from(this).inflate(R.layout.item_addimage, galleryLinearLayout, false);
        addView.findViewById(R.id.add_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_GET_CONTENT with an image MIME type lets any installed picker return a
                // content Uri.
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.setType("image/*");
                startActivityForResult(i, REQUEST_CODE_PICK_IMAGE);
            }
        });
        galleryLinearLayout.addView(addView);
        comfirm_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes and a cancelled pick, where data or its Uri is null.
        if (requestCode != REQUEST_CODE_PICK_IMAGE || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        try {
            // Decoding the whole bitmap first proves the content is a readable image; a failure
            // here or in path resolution drops to the catch and shows the generic error.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            final File file = new File(UFile.getRealFilePath(this, uri));
            if (bitmap == null) {
                Toast.makeText(this, "选择的图片格式有误", Toast.LENGTH_SHORT).show();
                return;
            }
            // Files over 2 × 1024 × 1024 = 2,097,152 bytes are rejected before being added, so
            // files only ever holds images within the limit.
            if (UFile.getFileSize(file) > (1024 * 1024 * 2)) {
                Toast.makeText(this, "图片大小不能超过2M,请重新选择", Toast.LENGTH_SHORT).show();
                return;
            }
            files.add(file);
            // The thumbnail is scaled to 70×70 pixels whatever the original aspect ratio.
            final View viewImage = LayoutInflater.from(this).inflate(R.layout.item_feedback_img, galleryLinearLayout, false);
            ((ImageView) viewImage.findViewById(R.id.feedback_img))
                    .setImageBitmap(Bitmap.createScaledBitmap(bitmap, 70, 70, true));
            viewImage.findViewById(R.id.delect_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes this exact File and view, then shows the add tile again because the
                    // count is now below three.
                    files.remove(file);
                    galleryLinearLayout.removeView(viewImage);
                    addView.setVisibility(View.VISIBLE);
                }
            });
            // Inserting at childCount - 1 keeps the add tile last; with only the tile present (1
            // child), the first thumbnail goes to index 0.
            galleryLinearLayout.addView(viewImage, galleryLinearLayout.getChildCount() - 1);
            // 最多 3 张
            if (files.size() >= 3) {
                // Hiding the tile is what enforces the cap, since the picker can't be reopened
                // until a thumbnail is deleted.
                addView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Toast.makeText(this, "图片有误", Toast.LENGTH_SHORT).show();
        }
    }

    private void submit() {
        // Whitespace-only input counts as empty and is rejected before the login check.
        String content = freedback_edit.getText().toString().trim();
        if (content.equals("")) {
            Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // A null user id means nobody is logged in, so the login screen opens and this submission
        // is dropped.
        if (User.getInstance().getuId() == null) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        // The button stays disabled until handler receives a result or exception, so repeated taps
        // can't queue duplicate uploads.
        comfirm_txt.setClickable(false);
        if (diaog == null) {
            diaog = new MyProgressDialog(this);
        }
        diaog.show();
        // baseMap is inherited and kept between submits, so these keys overwrite the values from
        // an earlier attempt.
        baseMap.put("act", "member");
        baseMap.put("op", "feedback");
        baseMap.put("member_id", User.getInstance().getuId());
        baseMap.put("content", content);
        PostImageFile postImageFile = new PostImageFile();
        postImageFile.setParams(baseMap.entrySet());
        if (files.size() != 0) {
            postImageFile.setFiles(files);
        }
        postImageFile.setURL(IpAddress.getServerUrl());
        postImageFile.setiHttpResult(new IHttpResult() {
            @Override
            public void gethttpresult(String jsonstring, int stucode) {
                // handler was created on the main thread with the activity, so routing through it
                // keeps all UI work in handleMessage on that thread.
                Message msg = handler.obtainMessage();
                msg.what = 0;
                msg.obj = jsonstring;
                handler.sendMessage(msg);
            }

            @Override
            public void timeoutNotification() {

            }

            @Override
            public void requestException(Exception e) {
                // What 1 carries no body; handleMessage treats anything other than what 0 with
                // parsable JSON as a plain failure.
                handler.sendEmptyMessage(1);
            }
        });
        User.getInstance().getMyThreedPool().EntryQueue(postImageFile);
    }

    /**
     * For what 0, code 1 means success and closes the screen, and any other code shows the
     * server's msg. Unparsable JSON or what 1 falls through to the generic failure toast.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Restored before any branch so every outcome, failure included, lets the user submit
            // again.
            comfirm_txt.setClickable(true);
            diaog.dismis();
            if (msg.what == 0) {
                try {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    if (jsonObject.optInt("code") == 1) {
                        Toast.makeText(Activity_feedback.this, "反馈成功", Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }
                    Toast.makeText(Activity_feedback.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Toast.makeText(Activity_feedback.this, "提交反馈失败", Toast.LENGTH_SHORT).show();
        }
    };
}
