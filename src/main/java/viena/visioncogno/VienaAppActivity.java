/*
 * Runs a screen with two panels: a live camera preview with a capture button, and a local file
 * explorer that lists category folders and then directory contents. A captured photo or a picked
 * non-PDF file is sent to an upload task together with the app type and S3 prefix taken from the
 * launching intent's "app_type" extra. The camera preview, capture button and category list only
 * come up once the runtime permission check passes, either at once or after the permission result
 * arrives. Explorer contents live in the static lists categoryDir and dir, which helper classes
 * fill before the adapters here read them. Back presses walk up the directory tree, then return to
 * the category list, then to the camera panel.
 */
package viena.visioncogno;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;

import viena.visioncogno.ImageFilter.models.MedianFilter;
import viena.visioncogno.callbacks.CustomSelectionActionModeCallback;
import viena.visioncogno.explorer.CategoryArrayAdapter;
import viena.visioncogno.explorer.CategoryItem;
import viena.visioncogno.explorer.FileArrayAdapter;
import viena.visioncogno.explorer.Item;
import viena.visioncogno.s3.UploadCameraImgToS3AndProcess;
import viena.visioncogno.s3.UploadExplorerImgToS3AndProcess;
import viena.visioncogno.utils.FileExplorerActivityUtil;
import viena.visioncogno.utils.FileUploadUtils;
import viena.visioncogno.utils.Global;
import viena.visioncogno.utils.Util;
import viena.visioncogno.utils.VienaAppActivityUtils;

/**
 * Which panel is showing is tracked only by the visibility of cameraViewLL and galleryViewLL, and
 * onBackPressed reads that state. currentlyLoadedDirPathLocal is null while the category list is
 * shown.
 */
public class VienaAppActivity extends AppCompatActivity {
    FloatingActionButton switchToGalleryViewBtn;
    FloatingActionButton switchToCameraViewBtn;
    /**
     * Permission requests made here carry this code, and onRequestPermissionsResult only acts on
     * results that carry it back.
     */
    private final int MY_PERMISSIONS_REQUEST_CODE = 151;
    Button captureImageFromCameraBtn;
    FrameLayout cameraPreviewLayout;
    private ImageSurfaceView mImageSurfaceView;
    LinearLayout cameraViewLL;
    LinearLayout galleryViewLL;
    ListView explorerCategoryList;
    ListView explorerListView;
    /**
     * Static and shared across instances. initializeCategories replaces categoryDir with a new
     * list before repopulating it. FileArrayAdapter is built from dir after
     * FileExplorerActivityUtil.fillExplorerView runs.
     */
    public static List<CategoryItem> categoryDir = new ArrayList<CategoryItem>();
    public static List<Item> dir = new ArrayList<Item>();
    public static List<Item> fls = new ArrayList<Item>();
    private ArrayAdapter categoryAdapter;
    private FileArrayAdapter fileArrayAdapter;
    private Animation animRightToLeft;
    private Animation animLeftToRight;
    LinearLayout explorerHeaderLL;
    TextView explorerHeaderText;
    ImageView explorerHeaderHomeImage;
    private File currentlyLoadedDirPathLocal;
    private Camera camera;
    Bitmap bitmap;
    MedianFilter filter;
    Bitmap denoisedBitmap;
    Context context;
    /**
     * Both stay null when the intent has no "app_type" extra. s3BucketPrefix also stays null when
     * the extra matches none of the known icons; both are passed unchanged to the upload tasks.
     */
    String appType = null;
    String s3BucketPrefix = null;

    /**
     * The call order matters: the views must be looked up before checkForRequiredPermissions,
     * because a granted permission at once enables the capture button, adds the preview to
     * cameraPreviewLayout and fills the explorer category list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The no-title feature is requested before setContentView, because Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_mapps );
        selectedAppType();
        // Leaves native action modes to the framework instead of AppCompat, so the custom
        // selection callback set on extractedTextRes in initCameraViews is the one that runs.
        getDelegate().setHandleNativeActionModesEnabled(false);
        hideActionBar();
        // The pool is static and created only on first use, so later launches of this activity
        // reuse the same Global.nThreads threads.
        if(Global.executor==null){
            Global.executor = Executors.newFixedThreadPool(Global.nThreads);
        }

        initCameraViews();
        initGalleryViews();
        // Runs before the listeners and animations are set up; none of the paths it can take at
        // once use those listeners or animations.
        checkForRequiredPermissions();
        initSetOnClickListenersLocalExplorer();
        initSetOnClickListenersSwitchViews();
        initAnimation();
    }

    /**
     * Matches the extra against each Global icon name ignoring case and keeps the first match,
     * e.g. an extra equal to Global.WB_ICON in any letter case gives Global.S3_PREFIX_WB.
     */
    private void selectedAppType() {
        appType = getIntent().getStringExtra("app_type");
        if(appType==null)
            return;
        if(appType.equalsIgnoreCase(Global.TC_ICON)){
            s3BucketPrefix = Global.S3_PREFIX_TC;
        }else if(appType.equalsIgnoreCase(Global.OS_ICON)){
            s3BucketPrefix = Global.S3_PREFIX_OS;
        }else if(appType.equalsIgnoreCase(Global.ID_ICON)){
            s3BucketPrefix = Global.S3_PREFIX_ID;
        }else if(appType.equalsIgnoreCase(Global.NPR_ICON)){
            s3BucketPrefix = Global.S3_PREFIX_NPR;
        }else if(appType.equalsIgnoreCase(Global.WH_ICON)){
            s3BucketPrefix = Global.S3_PREFIX_WH;
        }else if(appType.equalsIgnoreCase(Global.FRUIT_ICON)){
            s3BucketPrefix = Global.S3_PREFIX_FRUITINFO;
        }else if(appType.equalsIgnoreCase(Global.NUTRITION_ICON)){
            s3BucketPrefix = Global.S3_PREFIX_NUTRITION;
        }else if(appType.equalsIgnoreCase(Global.UAO_ICON)){
            s3BucketPrefix = Global.S3_PREFIX_UAO;
        }else if(appType.equalsIgnoreCase(Global.WB_ICON)){
            s3BucketPrefix = Global.S3_PREFIX_WB;
        }else if(appType.equalsIgnoreCase(Global.OO_ICON)){
            s3BucketPrefix = Global.S3_PREFIX_OO;
        }else if(appType.equalsIgnoreCase(Global.CC_ICON)){
            s3BucketPrefix = Global.S3_PREFIX_CC;
        }else if(appType.equalsIgnoreCase(Global.SW_ICON)){
            s3BucketPrefix = Global.S3_PREFIX_SW;
        }
    }

    public TextView extractedTextRes;

    /**
     * The capture button starts disabled and is only enabled once the camera and storage
     * permissions are known to be granted.
     */
    public void initCameraViews() {
        cameraViewLL = findViewById(R.id.lltop_cameraview);
        switchToGalleryViewBtn = findViewById(R.id.switch_to_gallery_view_btn);
        captureImageFromCameraBtn = findViewById(R.id.captureButton);
        cameraPreviewLayout = findViewById(R.id.cameraPreview);
        extractedTextRes = findViewById(R.id.extractedTextRes);
        // Text selection on the result view opens CustomSelectionActionModeCallback, which
        // receives this activity and the view.
        extractedTextRes.setCustomSelectionActionModeCallback(new CustomSelectionActionModeCallback(this, extractedTextRes));
        disableCaptureButton();
    }

    public void initGalleryViews(){
        galleryViewLL = findViewById(R.id.lltop_galleryview);
        switchToCameraViewBtn = findViewById(R.id.switch_to_camera_view_btn);
        explorerHeaderLL = findViewById(R.id.local_explorer_header_ll);
        explorerHeaderHomeImage = findViewById(R.id.local_explorer_home_image_icon);
        explorerHeaderText = findViewById(R.id.local_explorer_header_text);
        explorerCategoryList = findViewById(R.id.local_explorer_category_list);
        explorerListView = findViewById(R.id.local_explorer_file_list);
    }

    /**
     * Errors are printed and do not stop onCreate.
     */
    @SuppressLint("NewApi")
    private void hideActionBar() {
        try{
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * On API levels below M, permissions are granted at install time, so the else branch starts
     * the camera and explorer at once.
     */
    protected void checkForRequiredPermissions(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            int cameraPermission = checkSelfPermission(Manifest.permission.CAMERA);
            int storagePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when both
            // are granted. One denial gives -1, and the request path is taken.
            if((cameraPermission+storagePermission)!=PackageManager.PERMISSION_GRANTED){
                //if camera or sd-card permissions not granted then request permissions via dialog
                if(shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)||shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    //user has rejected permissions, explain him this is necessary permissions
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                    dialogBuilder.setMessage("Camera, Read and Write external storage permissions are required to do the task.");
                    dialogBuilder.setTitle("Please grant required permissions");
                    dialogBuilder.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                @TargetApi(Build.VERSION_CODES.M)
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Asks for read storage too, although only camera and write
                                    // storage were checked above. The answer arrives in
                                    // onRequestPermissionsResult.
                                    requestPermissions(
                                            new String[]
                                                    {Manifest.permission.CAMERA,
                                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                                            Manifest.permission.WRITE_EXTERNAL_STORAGE}
                                            , MY_PERMISSIONS_REQUEST_CODE);
                                }
                            }
                    );
                    dialogBuilder.setNeutralButton("Cancel", null);
                    AlertDialog alertDialog = dialogBuilder.create();
                    alertDialog.show();
                }else{
                    requestPermissions(
                            new String[]
                                    {Manifest.permission.CAMERA,
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE}
                            , MY_PERMISSIONS_REQUEST_CODE);
                }
            }else{//permission is granted
                // Already granted, so the same three start-up steps as in
                // onRequestPermissionsResult run directly.
                enableCaptureButton();
                startCameraPreview();
                initializeCategories();
            }
        }else{
            enableCaptureButton();
            startCameraPreview();
            initializeCategories();
        }
    }

    /**
     * Results arrive in the order of the requested array: camera, read storage, write storage.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,String permission[], int[] grantResults){
        switch(requestCode){
            case MY_PERMISSIONS_REQUEST_CODE:{
                // The same sum trick as in checkForRequiredPermissions applies here: the three
                // results add up to 0 only if each is PERMISSION_GRANTED. A denial shows only a
                // toast, so the capture button stays disabled.
                if(grantResults.length>0&&((grantResults[0]+grantResults[1]+grantResults[2])== PackageManager.PERMISSION_GRANTED)){
                    //permission is granted
                    enableCaptureButton();
                    startCameraPreview();
                    initializeCategories();
                }else{
                    //permission denied
                    Toast.makeText(VienaAppActivity.this, "Permissions denied.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * With the explorer showing, back navigates inside it. From the camera panel, back starts
     * MainActivity rather than calling the default back handling.
     */
    @Override
    public void onBackPressed() {
        int cameraViewLLState = cameraViewLL.getVisibility();
        int galleryViewLLState = galleryViewLL.getVisibility();
        if(galleryViewLLState== View.VISIBLE&&cameraViewLLState==View.GONE){
            handleBackPressedAtExplorerView();
            invalidateOptionsMenu();
        }else{
            // Reached whenever the camera panel is visible or the explorer is not both visible and
            // the only panel.
            this.startActivity(new Intent(this, MainActivity.class));
        }
    }

    /**
     * Back steps from a directory to its parent until one of the known root paths is reached, then
     * to the category list, and from the category list to the camera panel.
     */
    private void handleBackPressedAtExplorerView() {
        try{
            // A null path means the category list is showing, because initializeCategories clears
            // it. A file with no parent is the filesystem root; both cases leave the explorer.
            if(currentlyLoadedDirPathLocal==null || currentlyLoadedDirPathLocal.getParentFile()==null){
                switchToCameraView();
                return;
            }
            String currentlyLoadedDirPath = currentlyLoadedDirPathLocal.getAbsolutePath();
            // The comparison ignores case and skips roots that are null. For example, being at
            // Global.DCIM_PATH returns to the category list instead of opening DCIM's parent
            // folder.
            if((Global.GALLERY_PATH!=null && currentlyLoadedDirPath.equalsIgnoreCase(Global.GALLERY_PATH.getAbsolutePath())) ||
                    (Global.DOWNLOADS_PATH!=null && currentlyLoadedDirPath.equalsIgnoreCase(Global.DOWNLOADS_PATH.getAbsolutePath())) ||
                    (Global.DCIM_PATH!=null && currentlyLoadedDirPath.equalsIgnoreCase(Global.DCIM_PATH.getAbsolutePath())) ||
                    (Global.INTERNAL_STORAGE_PATH!=null && currentlyLoadedDirPath.equalsIgnoreCase(Global.INTERNAL_STORAGE_PATH.getAbsolutePath())) ||
                    (Global.SDCARD_PATH!=null && currentlyLoadedDirPath.equalsIgnoreCase(Global.SDCARD_PATH.getAbsolutePath()))){
                initializeCategories();
            }else{
                // The field is updated before refilling, so the next back press starts from the
                // parent.
                currentlyLoadedDirPathLocal = currentlyLoadedDirPathLocal.getParentFile();
                fillExplorerView(currentlyLoadedDirPathLocal);
                explorerListView.setVisibility(View.VISIBLE);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * The drawable swap gives the enabled and disabled states a visible difference, and
     * disableCaptureButton reverses it.
     */
    private void enableCaptureButton(){
        captureImageFromCameraBtn.setEnabled(true);
        captureImageFromCameraBtn.setBackgroundResource(R.drawable.round_corners);
    }

    private void disableCaptureButton(){
        captureImageFromCameraBtn.setEnabled(false);
        captureImageFromCameraBtn.setBackgroundResource(R.drawable.round_corners_disabled);
    }

    /**
     * Runs after takePicture delivers the JPEG bytes; the preview has stopped at this point.
     */
    Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // decodeByteArray returns null when the bytes cannot be decoded, which leads to the
            // branch below.
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if(bitmap == null){
                Toast.makeText(VienaAppActivity.this,"Captured image is empty", Toast.LENGTH_LONG).show();
                // The preview stops with each picture; restarted so the user can capture again.
                camera.startPreview();
                enableCaptureButton();
                return;
            }
            // denoisedBitmap is set to the same decoded bitmap; no filter runs before upload.
            denoisedBitmap = bitmap;
            //upload the captured image for processing
            String fileName = System.currentTimeMillis() + ".jpg";
            // The file name is the capture time in milliseconds plus ".jpg", e.g. "12345.jpg", so
            // the extension passed on is "jpg".
            String fileExtension = Util.getFileExtension(fileName);
            uploadCapturedImageToServer(denoisedBitmap, fileName, fileExtension);
        }
    };

    /**
     * Adds a new ImageSurfaceView to cameraPreviewLayout on each call and rebinds the capture
     * listener to the camera returned here.
     */
    private void startCameraPreview() {
        CameraUtilities cameraUtilities = new CameraUtilities();
        camera = cameraUtilities.checkDeviceCamera();
        mImageSurfaceView = new ImageSurfaceView(this, camera);//create a SurfaceView to show camera data
        cameraPreviewLayout.addView(mImageSurfaceView);//add the SurfaceView to the layout
        // The network is checked before takePicture, so no photo is taken while offline.
        captureImageFromCameraBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //take the picture
                        boolean isNetworkAvailable = Util.isNetworkAvailable(VienaAppActivity.this);
                        if(!isNetworkAvailable){
                            Toast.makeText(VienaAppActivity.this, "OOPS! NO INTERNET\nPlease check your network connection", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The button is disabled before capture so a second tap cannot start
                        // another takePicture while one is in progress. On a failed decode or an
                        // offline upload, the button is enabled again.
                        disableCaptureButton();
                        camera.takePicture(null, null, pictureCallback);
                    }
                }
        );
    }

    /**
     * Unlike the camera path, no preview or button state needs restoring when offline, because
     * nothing was captured.
     */
    public void uploadExplorerImageToServer(File imgFile, String uploadImageFileName, String fileExtn){
        boolean isNetworkAvailable = Util.isNetworkAvailable(getApplicationContext());
        if(!isNetworkAvailable){
            Toast.makeText(VienaAppActivity.this, "OOPS! NO INTERNET\nPlease check your network connection", Toast.LENGTH_LONG).show();
            return;
        }
        extractedTextRes.setText("Uploading file to S3...");
        // Each upload gets a fresh random UUID as its image id, so repeated uploads of the same
        // file are told apart.
        String imgId = UUID.randomUUID().toString();
        new UploadExplorerImgToS3AndProcess(this, imgId, imgFile, uploadImageFileName, appType, s3BucketPrefix).execute();
    }

    /**
     * Called from pictureCallback after capture, when the preview is stopped and the button is
     * disabled.
     */
    public void uploadCapturedImageToServer(Bitmap bitmap, String uploadImageFileName, String fileExtn){
        boolean isNetworkAvailable = Util.isNetworkAvailable(getApplicationContext());
        if(!isNetworkAvailable){
            Toast.makeText(VienaAppActivity.this, "OOPS! NO INTERNET\nPlease check your network connection", Toast.LENGTH_LONG).show();
            // takePicture stopped the preview and the click disabled the button, so both are
            // restored before returning.
            camera.startPreview();
            enableCaptureButton();
            return;
        }
        extractedTextRes.setText("Uploading file to S3...");
        String imgId = UUID.randomUUID().toString();
        new UploadCameraImgToS3AndProcess(this, imgId, bitmap, uploadImageFileName, appType, s3BucketPrefix).execute();
    }

    /**
     * Reads the whole file into memory first, so an empty file is reported before the network is
     * checked.
     */
    public void uploadExplorerPDFToServer(String pdfFilePath, String fileExtn) {
        byte[] byteArray = FileUploadUtils.getByteArrayFromFilePath(pdfFilePath);
        // A zero-length byte array stops here with a toast, and nothing is uploaded.
        if (byteArray.length == 0) {
            Toast.makeText(VienaAppActivity.this, "Selected image is empty", Toast.LENGTH_LONG).show();
            return;
        }
        boolean isNetworkAvailable = Util.isNetworkAvailable(getApplicationContext());
        if(!isNetworkAvailable){
            Toast.makeText(VienaAppActivity.this, "OOPS! NO INTERNET\nPlease check your network connection", Toast.LENGTH_LONG).show();
            return;
        }
        extractedTextRes.setText("Extracting text...");
        AsyncTaskUploadPDFToServer asyncTaskUploadPDFToServer = new AsyncTaskUploadPDFToServer(byteArray, fileExtn);
        asyncTaskUploadPDFToServer.execute();
    }

    /**
     * Registers the explorer listeners. Any exception while setting them up is printed and does
     * not reach onCreate.
     */
    private void initSetOnClickListenersLocalExplorer() {
        try{
            explorerCategoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try{
                        CategoryItem item = (CategoryItem) categoryAdapter.getItem(position);
                        // Only category rows whose image name starts with "directory_" (ignoring
                        // case) open. Other categories do nothing on click.
                        if(item!=null && item.getImage().toLowerCase().startsWith("directory_")){
                            currentlyLoadedDirPathLocal = new File(item.getPath());
                            explorerCategoryList.setVisibility(View.GONE);
                            explorerHeaderLL.setVisibility(View.VISIBLE);
                            explorerListView.setVisibility(View.VISIBLE);
                            fillExplorerView(currentlyLoadedDirPathLocal);
                            invalidateOptionsMenu();
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            });

            // The home icon always returns to the category list, however deep the current
            // directory is.
            explorerHeaderHomeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initializeCategories();
                }
            });
            explorerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                    Item item = fileArrayAdapter.getItem(position);
                    if(item==null)
                        return;
                    // The "No files found" row is a placeholder with no real path, so clicking it
                    // does nothing.
                    if(item.getName()!=null && item.getName().equalsIgnoreCase("No files found")){
                        return;
                    }
                    File selectedFile = new File(item.getPath());
                    // Directories are browsed in place, and the path is stored so back can climb
                    // from it. Rows of any other image type are ignored.
                    if(item.getImageType().equalsIgnoreCase("directory_icon")){
                        fillExplorerView(selectedFile);
                        currentlyLoadedDirPathLocal = selectedFile;
                    }else if(item.getImageType().equalsIgnoreCase("file_icon")){
                        checkForSelectedFileTypeAndUpload(item);
                    }
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    //PDF files are skipped here; other files are uploaded as images
    private void checkForSelectedFileTypeAndUpload(Item item) {
        // The extension comes from the file name, compared ignoring case, so "scan.PDF" is skipped
        // just like "scan.pdf".
        String selectedFileNm = item.getName();
        String extn = Util.getFileExtension(selectedFileNm);
        if(!extn.equalsIgnoreCase("pdf")){
            String selectedFileAbsPath = item.getPath();
            File imgFile = new File(selectedFileAbsPath);
            // A path that no longer exists on disk shows a toast instead of starting an upload.
            if(!imgFile.exists()){
                Toast.makeText(context,"Empty image", Toast.LENGTH_LONG).show();
                return;
            }
            uploadExplorerImageToServer(imgFile, selectedFileNm, extn);
        }
    }

    private void initAnimation() {
        animRightToLeft = AnimationUtils.loadAnimation(this, R.anim.view_right_to_left);
        animLeftToRight = AnimationUtils.loadAnimation(this, R.anim.view_left_to_right);
    }

    private void initSetOnClickListenersSwitchViews() {
        try{
            switchToGalleryViewBtn.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    switchToGalleryView();
                }
            });
            switchToCameraViewBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchToCameraView();
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * The camera panel is hidden before the gallery slides in, so afterwards only the gallery is
     * visible, the state onBackPressed tests for.
     */
    private void switchToGalleryView() {
        cameraViewLL.setVisibility(View.GONE);
        galleryViewLL.setVisibility(View.VISIBLE);
        galleryViewLL.startAnimation(animRightToLeft);
    }

    /**
     * The slide-out starts on the gallery just before it is set to GONE, and the camera panel
     * becomes visible again.
     */
    private void switchToCameraView() {
        galleryViewLL.startAnimation(animLeftToRight);
        galleryViewLL.setVisibility(View.GONE);
        cameraViewLL.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the explorer to its first level: the category list is shown, and the header and file
     * list are hidden.
     */
    private void initializeCategories() {
        try{
            // A new list replaces the old one so categories from an earlier call are not kept.
            categoryDir = new ArrayList<CategoryItem>();
            // Clearing the path makes the next back press go to the camera panel, through
            // handleBackPressedAtExplorerView.
            currentlyLoadedDirPathLocal = null;
            explorerHeaderText.setText("");
            explorerHeaderLL.setVisibility(View.GONE);
            explorerListView.setVisibility(View.GONE);
            explorerCategoryList.setVisibility(View.VISIBLE);
            // Runs after categoryDir is reset and before the adapter below is built from it.
            VienaAppActivityUtils.SINGLETON.populateCategoryDirectories(VienaAppActivity.this);
            categoryAdapter = new CategoryArrayAdapter(VienaAppActivity.this, R.layout.category_view, categoryDir);
            explorerCategoryList.setAdapter(categoryAdapter);
            invalidateOptionsMenu();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    //fills the explorer view based on the path of selected directory
    private void fillExplorerView(File selectedDir) {
        // The static dir list is filled for the chosen directory first, then a new adapter is
        // built from it; errors are printed and leave the old list on screen.
        try{
            FileExplorerActivityUtil.fillExplorerView(selectedDir);
            String truncatedPath = Util.userUnderstandablePath(selectedDir.getPath());
            explorerHeaderText.setText(truncatedPath);
            // The adapter also gets the directory's absolute path and the explorer view type.
            fileArrayAdapter = new FileArrayAdapter(VienaAppActivity.this ,R.layout.explorer_view, dir, Global.VIEW_TYPE_EXPLORER, selectedDir.getAbsolutePath());
            explorerListView.setAdapter(fileArrayAdapter);
            // The same adapter object handles scroll events of the list.
            explorerListView.setOnScrollListener(fileArrayAdapter);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Sends the file bytes on a background thread and shows the returned text in extractedTextRes
     * on the UI thread.
     */
    private class AsyncTaskUploadPDFToServer extends AsyncTask<Object, String, String> {
        byte[] byteArray;
        String fileExtension;

        private AsyncTaskUploadPDFToServer(byte[] byteArray, String fileExtension) {
            this.byteArray = byteArray;
            this.fileExtension = fileExtension;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String extractedText) {
            super.onPostExecute(extractedText);
            extractedTextRes.setText("");
            // A null or empty response shows "No text extracted" instead of leaving the view
            // blank.
            if(extractedText==null || extractedText.length() == 0) {
                extractedTextRes.setText("No text extracted");
            }else {
                extractedTextRes.setText(extractedText);
            }
        }
        /**
         * Runs off the UI thread, so the blocking upload does not freeze the screen. The third
         * argument is passed as false, and the return value becomes onPostExecute's input.
         */
        @Override
        protected String doInBackground(Object[] params) {
            return FileUploadUtils.uploadFileToServer(byteArray, fileExtension, false);
        }
    }

}
