/*
 * Lets the user change their nickname and avatar. Stored values from "user_prefs" fill the screen,
 * then a tap on the avatar picks a gallery image and crops it to a square through UCrop. Saving
 * sends a multipart form to the server with the user id, the nickname and, if a crop was made, a
 * re-encoded JPEG. On success it writes the returned nickname and avatar URL back to "user_prefs"
 * and finishes with the new nickname as its result. croppedUri links the two halves: it is set in
 * onActivityResult and read by saveProfile, so an avatar is uploaded only if a crop finished
 * before saving.
 */
package com.welsarex.miu.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.yalantis.ucrop.UCrop;
import com.welsarex.miu.App;
import com.welsarex.miu.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class EditProfileActivity extends AppCompatActivity {
    /**
     * Request code for the gallery pick. onActivityResult compares it with this value to tell the
     * pick apart from the UCrop.REQUEST_CROP result.
     */
    public static final int PICK_IMAGE = 100;
    public EditText nicknameInput;
    public ImageView avatarView;
    /**
     * Null until a crop succeeds, and each later successful crop replaces it. A null value makes
     * the upload task skip the avatar part.
     */
    public Uri croppedUri;
    public Button saveButton;

    /**
     * Endpoint paths are appended without a leading slash, for example "user/update_info/".
     */
    public final String baseUrl = "https://api.example/";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated views use
        // it.
        App.applyTheme(EditProfileActivity.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        nicknameInput = findViewById(R.id.et_nickname);
        avatarView = findViewById(R.id.iv_avatar);
        saveButton = findViewById(R.id.btn_save);

        // 从 SharedPreferences 加载数据
        SharedPreferences prefs = getSharedPreferences("user_prefs", MODE_PRIVATE);
        String nickname = prefs.getString("nickname", "");
        String avatar = prefs.getString("avatar", "");

        nicknameInput.setText(nickname);
        // An empty string is the default when no avatar URL is stored. In that case nothing is
        // loaded and the layout's own image stays.
        if (!avatar.isEmpty()) {
            Glide.with(this)
                    .load(avatar)
                    .circleCrop()
                    .into(avatarView);
        }

        avatarView.setOnClickListener(v -> pickImageOrCrop());
        saveButton.setOnClickListener(v -> saveProfile());

        // 设置返回按钮点击事件
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
    }

    private void pickImageOrCrop() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PICK_IMAGE);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Three cases are handled: a gallery pick starts the crop, a finished crop shows a
        // preview, and a crop error is logged.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            Uri imageUri = data.getData();

            // 创建缓存文件
            String imageFileName = "CROP_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + ".jpg";
            File storageDir = getExternalCacheDir();
            File imageFile = new File(storageDir, imageFileName);
            // UCrop 2.2 writes the crop to the destination's path, so it takes a file Uri.
            Uri destinationUri = Uri.fromFile(imageFile);

            // 配置裁剪选项
            UCrop.Options options = new UCrop.Options();
            options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
            // Quality is on the 0–100 JPEG scale and applies to the file UCrop writes.
            options.setCompressionQuality(80);

            // 启动裁剪
            UCrop crop = UCrop.of(imageUri, destinationUri);
            // A 1:1 ratio gives a square image, which the circleCrop display later fits into a
            // circle.
            crop.withAspectRatio(1.0F, 1.0F);  // 固定 1:1 比例
            crop.withOptions(options)
                    .start(this);
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            if (data != null) {
                croppedUri = UCrop.getOutput(data);
                if (croppedUri != null) {
                    try {
                        // The bitmap is decoded here only for the preview. The upload task reads
                        // the image again from croppedUri.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), croppedUri);
                        avatarView.setImageBitmap(bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, getString(R.string.toast_image_load_failed), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Throwable cropError = (Throwable) data.getSerializableExtra(UCrop.EXTRA_ERROR);
            Log.e("EditProfile", "裁剪错误", cropError);
            Toast.makeText(this, getString(R.string.toast_crop_failed), Toast.LENGTH_SHORT).show();
        }
    }

    private void saveProfile() {
        // Only surrounding spaces are removed. An empty nickname is still sent.
        String nickname = nicknameInput.getText().toString().trim();

        SharedPreferences prefs = getSharedPreferences("user_prefs", MODE_PRIVATE);
        // The default of 0 is used when no id is stored, and it is sent as the "id" field
        // unchanged.
        int userId = prefs.getInt("user_id", 0);

        // The argument order must match the casts in doInBackground: Integer, then String, then a
        // Uri that may be null.
        new UpdateInfoTask().execute(userId, nickname, croppedUri);
    }

    /**
     * onPreExecute shows a blocking dialog on the UI thread, doInBackground performs the request
     * off it, and onPostExecute receives the parsed JSON, or null on any failure.
     */
    public class UpdateInfoTask extends AsyncTask<Object, Void, JSONObject> {
        public ProgressDialog progressDialog;
        public final EditProfileActivity activity = EditProfileActivity.this;

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(EditProfileActivity.this);
            progressDialog.setMessage(getString(R.string.progress_updating_info));
            // The dialog cannot be cancelled while the request is running and is only dismissed in
            // onPostExecute.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public final JSONObject doInBackground(Object... params) {
            // These casts follow the order used in saveProfile. Passing the arguments in another
            // order throws ClassCastException.
            int userId = (Integer) params[0];
            String nickname = (String) params[1];
            Uri avatarUri = (Uri) params[2];

            OkHttpClient client = new OkHttpClient();
            JSONObject resultJson = null;

            SharedPreferences prefs = getSharedPreferences("user_prefs", MODE_PRIVATE);
            String token = prefs.getString("token", "");
            // With no token, null is returned before any request is made. onPostExecute then also
            // shows its update-failed toast, so two toasts appear.
            if (token.isEmpty()) {
                // doInBackground runs on a worker thread, so toasts are posted to the UI thread.
                runOnUiThread(() -> Toast.makeText(EditProfileActivity.this, getString(R.string.toast_not_login), Toast.LENGTH_SHORT).show());
                return null;
            }

            try {
                MultipartBody.Builder builder = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("id", String.valueOf(userId))
                        .addFormDataPart("nickname", nickname);

                if (avatarUri != null) {
                    // The whole cropped image is decoded into memory so it can be re-encoded
                    // below. The stream is closed right after decoding.
                    InputStream in = getContentResolver().openInputStream(avatarUri);
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();

                    // 获取原始文件大小并打印
                    try {
                        Cursor cursor = getContentResolver().query(avatarUri, null, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int sizeIndex = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE);
                            if (sizeIndex != -1) {
                                long originalSize = cursor.getLong(sizeIndex);
                                Log.d("ImageCompress", "原图大小: " + originalSize / 1024 + " KB");
                            }
                            cursor.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // 压缩并写入缓存
                    File file = new File(getCacheDir(), "avatar_compressed.jpg");
                    FileOutputStream fos = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                    fos.flush();
                    fos.close();

                    // 输出压缩后大小
                    Log.d("ImageCompress", "压缩后大小: " + file.length() / 1024 + " KB");

                    // The file is sent as the "avatar" part with the name "avatar_compressed.jpg"
                    // and type image/jpeg.
                    RequestBody body = RequestBody.create(
                            file,
                            MediaType.parse("image/jpeg")
                    );
                    builder.addFormDataPart("avatar", file.getName(), body);
                }

                RequestBody requestBody = builder.build();

                Request request = new Request.Builder()
                        .url(baseUrl + "user/update_info/")
                        .post(requestBody)
                        .addHeader("Authorization", "Token " + token)
                        .build();

                Response response = client.newCall(request).execute();
                // The body is read before the status is checked so an error response can supply
                // its own message.
                String responseStr = response.body().string();

                // On failure resultJson stays null. If the error body is not JSON, the
                // JSONException goes to the catch below and no server message is shown.
                if (response.isSuccessful()){
                    resultJson = new JSONObject(responseStr);
                } else {
                    JSONObject errorJson = new JSONObject(responseStr);
                    String msg = errorJson.optString("message", getString(R.string.error_request_failed));
                    runOnUiThread(() -> Toast.makeText(EditProfileActivity.this, msg, Toast.LENGTH_SHORT).show());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultJson;
        }

        @Override
        public final void onPostExecute(JSONObject result) {
            // The dialog is dismissed first, whatever the outcome.
            progressDialog.dismiss();
            if (result != null) {
                try {
                    // getString throws if "nickname" is missing. This happens before the editor is
                    // opened, so nothing is saved and the failure toast is shown instead.
                    String newNickname = result.getString("nickname");
                    String newAvatarUrl = result.optString("avatar_url", "");

                    SharedPreferences prefs = getSharedPreferences("user_prefs", MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();

                    editor.putString("nickname", newNickname);
                    // A missing or empty "avatar_url" keeps the avatar that is already stored.
                    if (!newAvatarUrl.isEmpty()) {
                        editor.putString("avatar", newAvatarUrl);
                    }
                    editor.apply();

                    // 更新UI
                    if (!newAvatarUrl.isEmpty()) {
                        Glide.with(EditProfileActivity.this)
                                .load(newAvatarUrl)
                                .circleCrop()
                                .into(avatarView);
                    }

                    // 返回并传递新昵称
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("nickname", newNickname);
                    setResult(RESULT_OK, resultIntent);
                    finish();

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(EditProfileActivity.this, getString(R.string.toast_update_failed), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(EditProfileActivity.this, getString(R.string.toast_update_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
