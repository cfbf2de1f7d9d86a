/*
 * Shows the user's name, phone and avatar and routes taps on them and on six menu rows. init reads
 * name and phone from UserSettings; an edit dialog writes them back under the same keys. For the
 * avatar, a camera or gallery pick passes through onActivityResult into a crop activity and back,
 * where the 150 by 150 result is shown and saved as a PNG. init loads that saved file the next
 * time the view is created. One MyOnClickListener instance handles every clickable view.
 */
package fragment;

import activity.AirbagActivity;
import activity.FeedbackActivity;
import activity.SettingActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradanix.airbed.R;
import com.bradanix.airbed.UserSettings;

import zentevik.RoundedImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 我
 */
public class FragmentPresonal extends Fragment {
    /**
     * Request codes that onActivityResult uses to tell the gallery pick, camera capture and crop
     * results apart.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int RESIZE_REQUEST_CODE = 2;
    /**
     * The camera writes its full picture to this name at the external storage root; the cropped
     * avatar is kept under the next name in the sleeping_settingdata folder.
     */
    private static final String IMAGE_FILE_NAME = "header.jpg";
    private static final String IMAGE_CROP_FILE_NAME = "crop_header.jpg";
    Context context;
    LayoutInflater inflater;
    /**
     * item and itemId both hold six entries; the loops index item by itemId.length, so the two
     * must stay the same size.
     */
    RelativeLayout item[] = new RelativeLayout[6];
    int[] itemId = new int[]{R.id.itme0, R.id.itme1, R.id.itme2, R.id.itme3, R.id.itme4, R.id.itme5};
    View view;
    RoundedImageView header;
    TextView userName, userPhone;
    MyOnClickListener myOnClickListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        view = inflater.inflate(R.layout.fragment_personal, null);
        context = getActivity();
        header = view.findViewById(R.id.header);
        userName = view.findViewById(R.id.txtUsername);
        userPhone = view.findViewById(R.id.txtUserphone);
        for (int i = 0; i < itemId.length; i++) {
            item[i] = (RelativeLayout) view.findViewById(itemId[i]);
        }
        // init needs the views found above, because it fills them and attaches the listener.
        init();

        return view;
    }

    public void init() {
        myOnClickListener = new MyOnClickListener();
        // Null when nothing is stored; TextUtils.isEmpty covers null and empty, so the layout text
        // stays in place.
        String name = UserSettings.newInstance().getString("key_name", null);//获取本地名字
        String phone = UserSettings.newInstance().getString("key_phone", null);//获取本地电话号
        if (!TextUtils.isEmpty(name)) {
            userName.setText(name);
        }
        if (!TextUtils.isEmpty(phone)) {
            userPhone.setText(phone);
        }
        // Reads the same path saveBitmap writes, so a previously cropped avatar reappears when the
        // view is recreated.
        File file = getCropFile();
        if (file.exists()) {
            header.setImageURI(Uri.fromFile(file));//直接获取图片
        }
        header.setOnClickListener(myOnClickListener);
        userName.setOnClickListener(myOnClickListener);
        userPhone.setOnClickListener(myOnClickListener);
        for (int i = 0; i < itemId.length; i++) {
            item[i].setOnClickListener(myOnClickListener);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results return early, before super.onActivityResult is reached.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case IMAGE_REQUEST_CODE:
                Log.d("phtest", "IMAGE_REQUEST_CODE ");
                // The gallery result carries the chosen image's Uri in data.
                resizeImage(data.getData());//剪裁图片
                break;
            case CAMERA_REQUEST_CODE:
                Log.d("phtest", "CAMERA_REQUEST_CODE ");
                // The camera was given getImageUri as EXTRA_OUTPUT, so the photo is read back from
                // that same file, not from data.
                if (isSdcardExisting()) {
                    resizeImage(getImageUri());
                } else {
                    Toast.makeText(getActivity(), "test", Toast.LENGTH_LONG).show();
                }

                break;
            case RESIZE_REQUEST_CODE:
                Log.d("phtest", "RESIZE_REQUEST_CODE ");
                // The crop result carries the bitmap in its extras because resizeImage asked for
                // return-data.
                if (data != null) {
                    showResizeImage(data);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setUserData(final String data) {
        final TextView tv;
        String info;
        // Any key other than key_name edits the phone field.
        if (data.equals("key_name")) {
            tv = userName;
            info = getString(R.string.input_username_title);
        } else {
            tv = userPhone;
            info = getString(R.string.input_uphone_title);
        }
        final EditText mEditText = new EditText(getActivity());
        // Prefill with the stored value; when none is stored, use what the view currently shows.
        if (TextUtils.isEmpty(UserSettings.newInstance().getString(data, null))) {
            mEditText.setText(tv.getText());
        } else {
            mEditText.setText(UserSettings.newInstance().getString(data, null));
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(info).
                setIcon(android.R.drawable.ic_dialog_info).
                setView(mEditText).
                setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The view is updated and the text stored under the same key that was used
                        // to prefill.
                        tv.setText(mEditText.getText());
                        if (data.equals("key_name")) {
                            UserSettings.newInstance().setString("key_name", mEditText.getText().toString());
                        } else {
                            UserSettings.newInstance().setString("key_phone", mEditText.getText().toString());
                        }
                    }
                }).
                setNegativeButton(R.string.cancel, null);
        dialog.show();
    }

    private void setUserImage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.set_avatar_title);
        String[] item = {getString(R.string.camera), getString(R.string.choose_picture), getString(R.string.cancel)};
        builder.setItems(item, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the item index: 0 camera, 1 gallery; index 2, cancel, only dismisses.
                if (which == 0) {
                    if (isSdcardExisting()) {
                        Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The photo is written to header.jpg instead of being returned as a
                        // thumbnail in the result.
                        in.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
                        in.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                        startActivityForResult(in, CAMERA_REQUEST_CODE);//跳去相机
                    } else {
                        Toast.makeText(getActivity(), "No SDCard", Toast.LENGTH_LONG).show();
                    }
                } else if (which == 1) {
                    //调去文件浏览
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");//存在类型的文件
                    startActivityForResult(intent, IMAGE_REQUEST_CODE);
                }
                dialog.dismiss();
            }
        }).show();
    }

    private boolean isSdcardExisting() {
        String state = Environment.getExternalStorageState();//获取外部存储状态
        // Only MEDIA_MOUNTED counts; read-only or absent storage returns false.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    private Uri getImageUri() {
        return Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME));//地址转化为Uri
    }

    // 裁剪图片方法实现
    public void resizeImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // Requests a square crop scaled to 150 by 150 and returned in the result's data extra,
        // which showResizeImage reads.
        intent.putExtra("aspectX", 1);//宽高比为1：1
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);//裁剪出的图片大小
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, RESIZE_REQUEST_CODE);
    }

    private void showResizeImage(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            // The bitmap is shown first, then written to disk so init can load it later.
            Bitmap photo = extras.getParcelable("data");
            Drawable drawable = new BitmapDrawable(photo);
            header.setImageDrawable(drawable);
            saveBitmap(photo);//保存图片
        }
    }

    public void saveBitmap(Bitmap mBitmap) {
        // Creates the folder that getCropFile points into, since FileOutputStream fails when the
        // parent directory is missing.
        File file = new File(Environment.getExternalStorageDirectory() + "/sleeping_settingdata/");
        if (!file.exists()) {
            file.mkdirs();
        }
        File imageFile = getCropFile();
        try {
            FileOutputStream fos = new FileOutputStream(imageFile);
            // PNG is lossless, so the quality 90 is ignored; the file keeps its .jpg name but
            // holds PNG data.
            mBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);//将压缩后的图片信息转换为我们设置的图片格式
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by init and saveBitmap so both use one file.
     */
    private File getCropFile() {
        return new File(Environment.getExternalStorageDirectory() + "/sleeping_settingdata/", IMAGE_CROP_FILE_NAME);
    }


    /**
     * Inner class so it can call the fragment's methods and getActivity; init sets one instance on
     * the header, both text views and all six rows.
     */
    public class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Routes clicks by view id. itme1 to itme3 have no action here.
            if (id == R.id.header) {
                setUserImage();
            } else if (id == R.id.txtUsername) {
                setUserData("key_name");
            } else if (id == R.id.txtUserphone) {
                setUserData("key_phone");
            } else if (id == R.id.itme0) {
                // Rows 0, 4 and 5 start their activities through the host activity.
                getActivity().startActivity(new Intent(getActivity(), AirbagActivity.class));
            } else if (id == R.id.itme1 || id == R.id.itme2 || id == R.id.itme3) {
            } else if (id == R.id.itme4) {
                getActivity().startActivity(new Intent(getActivity(), SettingActivity.class));
            } else if (id == R.id.itme5) {
                getActivity().startActivity(new Intent(getActivity(), FeedbackActivity.class));
            }
        }
    }
}
