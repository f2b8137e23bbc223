/*
 * Lets the user write a new forum thread: choose a board, enter a title (cut to 40 characters) and
 * a body, and attach up to nine photos from the camera or a picker. Attached photos live both in
 * imagePathList and in the shared AlbumHelper selectPics map, whose value for each path is the
 * file that is shown and uploaded; refreshPathList rebuilds the thumbnail grid from both.
 * Submitting checks the fields, then posts at once or queues one upload per photo, and
 * uploadPictureHandler posts the thread once the returned image ids match the photos in count. A
 * form hash fetched on each resume is kept in the application object and sent with the post.
 */
package com.syvafen.znj.ui.forum;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.global.GlobalVariable;
import com.syvafen.znj.logic.model.ImageItem;
import com.syvafen.znj.logic.model.UploadItem;
import com.syvafen.znj.logic.model.response.ImageResp;
import com.syvafen.znj.logic.upload.FileUploadManager;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.forum.image.ImagesLocalActivity;
import com.syvafen.znj.ui.forum.item.ForumPostItem;
import com.syvafen.znj.ui.forum.request.ForumHttpRequestUtil;
import com.syvafen.znj.ui.forum.response.FormHashResp;
import com.syvafen.znj.ui.forum.response.ForumPublishResp;
import com.syvafen.znj.ui.photo.AlbumHelper;
import com.syvafen.znj.ui.photo.CompressPhotoActivity;
import com.syvafen.znj.ui.photo.Photoutil;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.LogUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.SharedPreferencesUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.MarketToast;
import com.syvafen.znj.widget.UploadPicturePopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 新发帖界面
 * 
 */
public class ForumPublishActivity extends BaseActivity implements OnClickListener {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     */
    private static final int CAMERA = 1;
    private static final int SELECT_PHOTO = 3;
    private static final String TYPE_PHOTO = "image/*";
	/**
	 * Static, so the camera's target file outlives a recreated activity in the same process;
	 * onSaveInstanceState covers a restarted process.
	 */
	private static File picFile;
	private String fid = "";
	private String fname = "";
	private String moduleName = "";
	private String title = "";
	private String content = "";
	private static Uri picFileUri;
	private String picPath = "";
	//上传成功的图片id集合
	private ArrayList<String> imageIdList = new ArrayList<String>();
	/**
	 * Attached photo paths in grid order; each is a key into selectPics, and its size is the count
	 * imageIdList must reach before the post is sent.
	 */
	private ArrayList<String> imagePathList = new ArrayList<String>();
	////////////////////////////////////
	// View视图
	////////////////////////////////////
	private View rightView;
	private View moduleNameLayout;
	private TextView moduleNameTextView;
	private EditText titleEdittext;
	private EditText contentEdittext;
	private View selectImageLayout;
    private GridLayout pictureGridView;
	private UploadPicturePopupWindow uploadPicturePopupWindow;
	/**
	 * Closes the popup before starting either the camera or the picker.
	 */
	private OnClickListener picturePopWindowOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			uploadPicturePopupWindow.dismissWindow();
			switch (v.getId()) {
				case R.id.camara_picture:
					cameraImage();
					break;
				case R.id.select_picture:
					selectPhoto();
					break;
				default:
					break;
			}
		}
	};

    @SuppressLint("HandlerLeak")
    private Handler uploadPictureHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500:
                    ProgressUtil.dismissProgressDialog();
                    //上传被取消时不提示
                    if (ProgressUtil.isUploadCancel) {

                    } else {
                        Toast.makeText(mContext,
                                R.string.system_error,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;

                case 502:
                    ProgressUtil.dismissProgressDialog();
                    if (ProgressUtil.isUploadCancel) {

                    } else {
                        Toast.makeText(mContext,
                                R.string.network_error,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;

                case UploadItem.UPLOAD_SUCCESS:
                    // An empty body, unparsable JSON or an error field other than "200" each close
                    // the dialog and show a toast. That upload adds no id, so imageIdList stays
                    // short, the count check below never matches, and no post is sent for this
                    // attempt.
                    String rspJson = (String) msg.obj;
                    if (StringUtil.isEmpty(rspJson)) {
                        ProgressUtil.dismissProgressDialog();
                        showToast("图片上传失败");
                        return;
                    }
                    Object object = null;
                    try {
                        Gson gson = new Gson();
                        // Parse exceptions are swallowed and leave object null, which the next
                        // check handles.
                        object =  NBSGsonInstrumentation.fromJson(gson,rspJson, ImageResp.class);
                    } catch (Exception e) {}
                    if (object == null || !(object instanceof ImageResp)) {
                        ProgressUtil.dismissProgressDialog();
                        showToast("图片上传失败");
                        return;
                    }
                    ImageResp resp = (ImageResp) object;
                    if (resp == null) {
                        return;
                    }
                    String code = resp.getError();
                    if (!code.equals("200")) {
                        ProgressUtil.dismissProgressDialog();
                        showToast("图片上传失败");
                        return;
                    }
                    ImageItem item = resp.getImageItem();
                    if (item == null) {
                        return;
                    }
                    // Ids are stored in the order the messages arrive. With three photos, the
                    // third success makes 3 == 3, so the upload dialog is swapped for the
                    // publishing dialog and the thread is posted.
                    imageIdList.add(item.getImageid());
                    if (imageIdList.size() == imagePathList.size()) {
                        ProgressUtil.dismissProgressDialog();
                        ProgressUtil.showProgressDialog(mContext, "正在发布...");
                        sendPublishRequest();
                    } 
                    break;

                default:
                    break;
            }
        }
    };
    
    
    @SuppressLint("HandlerLeak")
	private Handler publishHandler = new Handler() {
    	// Closes the progress dialog before any branch, so every result ends the wait.
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		ProgressUtil.dismissProgressDialog();
    		switch (msg.what) {
    			case 1000:
    				if (msg.obj != null && msg.obj instanceof ForumPublishResp) {
    					ForumPublishResp resp = (ForumPublishResp) msg.obj;
    					if (resp.forumPostItem != null) {
    						String tid = resp.forumPostItem.tid;
    						// The post counts as done only when the returned tid is non-empty and
    						// not "0"; on success the screen closes.
    						if (!StringUtil.isEmpty(tid) && !"0".equals(tid)) {
        						showToast("发布成功");
        						finish();
        					} else {
        						showToast("发布失败");
        					}
    					}
    				}
    				break;
    				
    			case -1:
					Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
					break;
					
				case 500:
					Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
					break;
					
				case 2000:
					Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
					break;
					
				default:
					break;
    		}
    	}
    };
    
    @SuppressLint("HandlerLeak")
	private Handler hashHandler = new Handler() {
    	// A non-empty form hash is saved to preferences and to the application object, where
    	// sendPublishRequest reads it. An empty reply keeps the previous value.
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		ProgressUtil.dismissProgressDialog();
    		switch (msg.what) {
    			case 1000:
    				if (msg.obj != null && msg.obj instanceof FormHashResp) {
    					FormHashResp resp = (FormHashResp) msg.obj;
    					String formhash = resp.formhash;
    					if (!StringUtil.isEmpty(formhash)) {
        					SharedPreferencesUtil.saveSharedPreferences(mContext, "sp_key_login_hash", formhash);
			                ZNJApplication.getInstance().formhash =formhash;
        				}
    				}
    				break;
    				
				default:
					break;
    		}
    	}
    };

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (picFile != null) {
			// Lets a camera result that arrives after the process was killed still find the file
			// the camera wrote.
			outState.putString("picFile", picFile.getAbsolutePath());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The camera writes to picFile: after the process is killed it comes back from the saved state.
		if (savedInstanceState != null && savedInstanceState.getString("picFile") != null) {
			picFile = new File(savedInstanceState.getString("picFile"));
			picFileUri = Uri.fromFile(picFile);
		}

		initPhotoAdapter();
		// Registered here and unregistered in onDestroy. The two calls must stay paired, because
		// unregistering a receiver that was never registered throws IllegalArgumentException.
		IntentFilter filter = new IntentFilter("forum_has_select_pics");
		registerReceiver(receiver, filter);

	}
	
	@Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the camera, the picker or the board list also
        // refreshes the hash.
        sendFormHashRequest();
    }

    protected void sendFormHashRequest() {
        String url = "http://bbs.forum.example/api/zainj/index.php?version=1&mobile=yes&zainj=yes&module=getformhash";
        ForumHttpRequestUtil.sendHttpGetRequest(mContext,
                url,
                FormHashResp.class,
                hashHandler);
    }

    private void initPhotoAdapter(){}

	@Override
	public void initViews() {
        CommonTitleUtil.initCommonTitle(this,
                getString(R.string.forum_publish_title),
                getString(R.string.forum_publish_right),
                false,false);
        rightView = findViewById(R.id.common_title_right);
		moduleNameLayout = findViewById(R.id.forum_publish_module_name_layout);
		moduleNameTextView = (TextView) findViewById(R.id.forum_publish_module_name_textview);
		titleEdittext = (EditText) findViewById(R.id.forum_publish_title_edittext);
		contentEdittext = (EditText) findViewById(R.id.forum_publish_content_edittext);
		selectImageLayout = findViewById(R.id.forum_publish_select_image_layout);
        pictureGridView = (GridLayout) findViewById(R.id.gl_forum_upload_pics_layout);
        // Four columns, matching the cell width of a quarter of the screen used in
        // refreshPathList.
        pictureGridView.setOrientation(GridLayout.HORIZONTAL);
        pictureGridView.setColumnCount(4);
        // Shows the board name passed in with the launch intent, if getBundle read one.
        if (!StringUtil.isEmpty(fname)) {
            moduleNameTextView.setText(fname);
        }
	}

	@Override
	public void bindListener() {
		rightView.setOnClickListener(this);
		moduleNameLayout.setOnClickListener(this);
		selectImageLayout.setOnClickListener(this);

		titleEdittext.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// At 40 or more characters, everything from index 40 on is deleted. Pasting 45
				// characters leaves 40. Typing the 40th character already shows the toast, even
				// though nothing is cut.
				int length = s.length();
				if (length >= 40) {
					s.delete(40, length);
					MarketToast.showToast(mContext, "最多输入40个字！");
				}
			}
		});
	}

	@Override
	public int getActivityLayout() {
		return R.layout.forum_publish_activity;
	}

	@Override
	public void initAdapter() {}

    @Override
    public void getBundle() {
        // Either extra may be absent and come back null; only fname is checked with
        // StringUtil.isEmpty before use.
        fid = getIntent().getStringExtra("fid");
        fname = getIntent().getStringExtra("fname");
    }

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
			case R.id.common_title_right:
				title = titleEdittext.getText().toString().trim();
				content = contentEdittext.getText().toString().trim();
				moduleName = moduleNameTextView.getText().toString().trim();
				// Checks board, then title, then body, and shows a toast only for the first empty
				// one.
				if (StringUtil.isEmpty(moduleName)) {
					showToast(getString(R.string.forum_publish_module_name_null_toast));
				} else if (StringUtil.isEmpty(title)) {
					showToast(getString(R.string.forum_publish_title_null_toast));
				} else if (StringUtil.isEmpty(content)) {
					showToast(getString(R.string.forum_publish_content_null_toast));
				} else {//校验通过
                    // Cleared so that a retry after a failed upload counts returned ids from zero.
                    imageIdList.clear();
                    // With no photos there is nothing to upload, so the post is sent directly.
                    if (ListUtil.isEmpty(imagePathList)) {
                        ProgressUtil.showProgressDialog(mContext, "正在发布...");
                        sendPublishRequest();
                        return;
                    }
                    ProgressUtil.showUploadProgressDialog(this,
                            getString(R.string.ysh_upload_pic));
                    // Reset so that errors during this upload show toasts again after an earlier
                    // cancel.
                    ProgressUtil.isUploadCancel = false;
				    for (int i = 0; i < imagePathList.size(); i++) {
                        // The key is the path as attached, and the uploaded file is the selectPics
                        // value, which reBitmap may have swapped for a re-encoded copy. Each
                        // UploadItem carries a single file, and all of them report to
                        // uploadPictureHandler.
                        String path =  AlbumHelper.getHelper().selectPics.get(imagePathList.get(i));
                        UploadItem item = new UploadItem();
                        item.handler = uploadPictureHandler;
                        item.filePath = new String[]{path};
                        item.uploadServer = "http://bbs.forum.example/api/zainj/index.php?version=1&mobile=yes&zainj=yes&module=forumupload";
                        FileUploadManager.getInstance().addUploadTask(item);
                    }
				    return;
				}
				break;

            case R.id.forum_publish_select_image_layout:
            case R.id.forum_publish_upload_image_view:
            	 // The limit of nine counts what is already attached, so the popup won't open once
            	 // nine are there.
            	 if (imagePathList.size() >= 9) { 
                     Toast.makeText(ForumPublishActivity.this, "最多可上传9张图片", Toast.LENGTH_SHORT).show();
                     return;
             	 }
                 if (uploadPicturePopupWindow == null) {
                     uploadPicturePopupWindow = new UploadPicturePopupWindow(mContext, R.layout.upload_picture_popwindow, picturePopWindowOnClick);
                 }
                 uploadPicturePopupWindow.showWindow(findViewById(R.id.forum_publish_layout));  
				break;
				
			case R.id.forum_publish_module_name_layout:
                // The board list answers with result code 10000, carrying fid and fname.
                Intent intent = new Intent(mContext, ForumModuleListActivity.class);
                startActivityForResult(intent, 0);
				break;

			default:
				break;
		}

	}

    @SuppressWarnings("deprecation")
    private void cameraImage() {
        // The file name comes from the current time, and EXTRA_OUTPUT makes the camera write to
        // picFile. The result intent's data is never read, and only picFile and picFileUri are
        // forwarded for compression.
        if (Util.isHasSDcard()) {
            //创建目录
            File picDIr = Util.makeDirs("/mnt/sdcard/com.syvafen.znj/Cache/");
            //创建文件
            picFile = new File(picDIr, Util.getFileNameByTime(0));

            picFileUri = Uri.fromFile(picFile);
            //设置系统的相机
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, picFileUri);
            intent.putExtra("orientation", 0);
            startActivityForResult(intent, CAMERA);

        } else {
            Toast.makeText(mContext, getString(R.string.ysh_sdcard_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 选择相册中的图片
     */
    private void selectPhoto() {
    	// 调用图片的选择器
 		 Intent intent = new Intent();
		 // Started without a result; the broadcast receiver below then rebuilds the list from
		 // selectPics.
		 intent.setClass(ForumPublishActivity.this, ForumSelectPicsActivity.class);
		 startActivity(intent);
    }
    
    private void sendPublishRequest() {
    	// The body goes through StringUtil.string2Unicode before sending, and the subject is sent
    	// as typed.
    	Map<String, Object> reqMap = new HashMap<String, Object>();
    	reqMap.put("authorid", ZNJApplication.getInstance().uid);
    	reqMap.put("author", ZNJApplication.getInstance().username);
    	reqMap.put("formhash", ZNJApplication.getInstance().formhash);
		reqMap.put("fid", fid);
    	reqMap.put("message", StringUtil.string2Unicode(content));
    	reqMap.put("subject", title);
    	reqMap.put("topicsubmit", 1);
    	int size = imageIdList.size();
        String ids = "";
    	// Joins ids with commas and no trailing comma: ["a","b","c"] gives "a,b,c". An empty list
    	// gives an empty string.
    	for (int i = 0; i < size; i++) {
    		String id = imageIdList.get(i);
            if (i < size - 1) {
                ids = ids + id + ",";
            }
            if (i == size - 1) {
                ids = ids + id;
            }
		}
    	// attach_id ， 图片id逗号分隔
        reqMap.put("attach_id", ids);
        ForumHttpRequestUtil.sendHttpPostRequest(mContext,
                "http://bbs.forum.example/api/zainj/index.php?version=1&mobile=yes&zainj=yes&module=newthread", reqMap, 
        		ForumPublishResp.class, publishHandler);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode first. Only RESULT_OK also looks at requestCode; the other
        // results come from the compressor, the image viewer, the board list and code 100.
        if (resultCode == RESULT_OK){
        	if (requestCode == CAMERA) {
        		
				Bundle b = new Bundle();
				// The camera image goes to CompressPhotoActivity, whose RESULT_COMPRESS reply is
				// handled below.
				b.putString("path", picFile.getAbsolutePath());
				b.putString("uri", picFileUri.toString());
				Intent intent = new Intent(mContext, CompressPhotoActivity.class);
				intent.putExtras(b);
				startActivityForResult(intent, 1000);
				
        	} else if (requestCode == SELECT_PHOTO) {// 相册

                if (data == null) {
                    return;
                }
	                Uri orignalUri = data.getData();
	
					//拿到uri，传递到编译图片的界面
					Bundle b = new Bundle();
					b.putString("uri", orignalUri.toString());
					Intent intent = new Intent(mContext, CompressPhotoActivity.class);
					intent.putExtras(b);
					startActivityForResult(intent, 1000);
        	}
        } else if (resultCode == CompressPhotoActivity.RESULT_COMPRESS && data != null) {
			// The compressed path is both key and value, so the grid and the upload use that file
			// directly.
			picPath = data.getStringExtra("picPath");
            if (picPath != null) {
                imagePathList.add(picPath);
                AlbumHelper.getHelper().selectPics.put(picPath, picPath);
            }
			refreshPathList();
        } else if (resultCode == ImagesLocalActivity.RESULT_DELETE) {//删除单张图片
            // The position defaults to 0 and is bounds-checked. The entry leaves selectPics first,
            // while the list still holds its path, then the list, and the grid is redrawn so the
            // index tags match again.
            int position = data.getIntExtra("position",0);
            if (imagePathList != null && imagePathList.size() > position) {
                if (AlbumHelper.getHelper().selectPics.containsKey(imagePathList.get(position))) {
                    AlbumHelper.getHelper().selectPics.remove(imagePathList.get(position));
                }
            	imagePathList.remove(position);
            	refreshPathList();
            }
        } else if (resultCode == 10000) {
        	if (data != null) {
        		fid = data.getStringExtra("fid");
                // This local shadows the field, so only the text view changes, while fid is
                // updated.
                String fname = data.getStringExtra("fname");
        		if (!StringUtil.isEmpty(fname)) {
        			moduleNameTextView.setText(fname);
                }
            }
        } else if (100 == resultCode) {
            if (data == null)
                return;
            if (AlbumHelper.getHelper().selectPics.size() > 0) {
                refreshUploadList();
                refreshPathList();
                ProgressUtil.dismissProgressDialog();
            }
        }
    }

    private void refreshUploadList() {
        try {
            // reBitmap only replaces values under existing keys, which is no structural change to
            // the HashMap, so writing while iterating does not throw
            // ConcurrentModificationException. Any other exception is logged and ends the loop.
            HashMap<String, String> list = AlbumHelper.getHelper().selectPics;
            if (list.size() > 0) {
                Iterator<Map.Entry<String, String>> itr = list.entrySet().iterator();
                while (itr.hasNext()) {
                    Map.Entry<String, String> entry = itr.next();
                    reBitmap(entry.getKey());
                }
            }
        } catch (Exception e) {
            LogUtil.e("", "", e);
        }
    }

    private void reBitmap(String keyPath) {
        // Adds each selected path only once, so repeated broadcasts do not duplicate grid cells.
        if (!imagePathList.contains(keyPath)) {
            imagePathList.add(keyPath);
        }

        try {
            String originalName = keyPath.substring(0, keyPath.length() - 1);
            String fileName = "znj_"
                    + originalName.replaceAll("/", "@")
                    + ".jpg";
            File picDIr = Util.makeDirs("/mnt/sdcard/com.syvafen.znj/Cache/");
            File picFile = new File(picDIr, fileName);
            LogUtil.d("", "", "FileName = " + picFile.getName());
            // Whatever Photoutil.reBitmap returns becomes the value for this key, and the grid and
            // the upload read it as the file to use. On an exception the old value stays.
            AlbumHelper.getHelper().selectPics.put(keyPath, Photoutil.reBitmap(keyPath, picFile.getPath()));
        } catch (Exception e) {
        }
    }

    private void refreshPathList() {
        int size = imagePathList.size();
        // Rebuilds every cell, so after any add or delete each cell's tag equals its current index
        // in imagePathList.
        pictureGridView.removeAllViews();
        pictureGridView.setOrientation(GridLayout.HORIZONTAL);
        pictureGridView.setColumnCount(4);
        for (int i = 0; i < size; i++) {
            // Each cell is a quarter of the screen wide and a fifth high, plus 5 px margins. A
            // 1080 px screen gives 270 × 216.
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(new ViewGroup.LayoutParams(GlobalVariable.screenWidth / 4, 
            		GlobalVariable.screenWidth / 5));

            ImageView child = new ImageView(this);
            params.setMargins(5, 5, 5, 5);
            child.setLayoutParams(params);
            child.setScaleType(ImageView.ScaleType.FIT_XY);
            
            child.setTag(i);
            // A placeholder is shown until Photoutil.readBitmap loads the selectPics value for
            // this path.
            child.setImageResource(R.drawable.lhyz_default_square);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                	NBSEventTrace.onClickEvent(view);
                    // Opens the viewer with deletion on. A delete there comes back as
                    // RESULT_DELETE with this position, and the viewer opens only if the file at
                    // the attached path exists.
                    int position = (Integer) view.getTag();
                    String path = imagePathList.get(position);
                    if (!StringUtil.isEmpty(path)) {
                        File file = new File(path);
                        if (file != null && file.exists()) {
                            Intent intent = new Intent(mContext, ImagesLocalActivity.class);

                            intent.putExtra("isDelete", true);
                            intent.putExtra("index", position);
                            intent.putExtra("imageUrlList", imagePathList);
                            startActivityForResult(intent, 0);
                        }

                    }
                }
            });
            pictureGridView.addView(child, i);
            Photoutil.readBitmap(child, AlbumHelper.getHelper().selectPics.get(imagePathList.get(i)), null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //删除全局缓存
        AlbumHelper.getHelper().selectPics.clear();
        unregisterReceiver(receiver);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Triggered by the "forum_has_select_pics" broadcast. It does nothing while selectPics
            // is empty; otherwise it re-encodes, redraws and closes any progress dialog.
            if (AlbumHelper.getHelper().selectPics.size() > 0) {
                refreshUploadList();
                refreshPathList();
                ProgressUtil.dismissProgressDialog();
            }
        }
    };
    /**
     * Redraws the grid for any message it receives, whatever its what value.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            refreshPathList();
        }
    };
}
