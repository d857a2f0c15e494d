/*
 * Binds a list of products to RecyclerView items and drives each item's download, purchase and
 * selection. On bind, each item gets an icon and badges: the download badge shows when the
 * product's local zip is missing or older than the server update time, and the buy badge shows
 * unless the product is free. ViewHolder.onClick selects a model that is already on disk and up to
 * date. Otherwise it downloads a free model, or for a paid model checks the local purchase cache,
 * login, the pay switch and a 2-second throttle before creating an order and calling goPay. A
 * download fetches a URL first, registers the productId in CacheManager.downloadModelmaps and
 * streams the file; its progress and result reach each holder's Downloadhandler as messages, which
 * update the views and notify the activity and the outer handler. The CacheManager singleton lists
 * and this adapter's order fields are shared by all holders.
 */
package com.huawei.huaweilens.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonSyntaxException;
import com.huawei.baselibrary.common.FoundEnvironment;
import com.huawei.baselibrary.common.SettingInfo;
import com.huawei.baselibrary.model.CreateOrderBody;
import com.huawei.baselibrary.model.CreateOrderInfo;
import com.huawei.baselibrary.model.FileDownloadInfo;
import com.huawei.baselibrary.model.FileDownloadProgress;
import com.huawei.baselibrary.model.ModelBody;
import com.huawei.baselibrary.model.ModelURLInfo;
import com.huawei.baselibrary.model.ProductInfo;
import com.huawei.baselibrary.model.PurchaseProductInfo;
import com.huawei.baselibrary.utils.BaseUtils;
import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.activity.QuWanActivity;
import com.huawei.huaweilens.customview.CircleProgress;
import com.huawei.huaweilens.customview.HookView;
import com.huawei.huaweilens.http.callback.HttpRequestCallback;
import com.huawei.huaweilens.http.publicmanager.FileDownloadManager;
import com.huawei.huaweilens.http.publicmanager.PublicManager;
import com.huawei.huaweilens.listener.MyOnClickListener;
import com.huawei.huaweilens.manager.CacheManager;
import com.huawei.huaweilens.manager.HiAnalyticToolsManager;
import com.huawei.huaweilens.utils.FileUtil;
import com.huawei.huaweilens.utils.GlideUtil;
import com.huawei.huaweilens.utils.HwPayController;
import com.huawei.huaweilens.utils.SysUtil;
import com.huawei.huaweilens.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Layout choice depends on type: MODELLIST inflates the grid item, and any other value inflates
 * the recommend item.
 */
public class ModelGridAdapter extends RecyclerView.Adapter<ModelGridAdapter.ViewHolder> {
    //热门推荐类型
    public static final String RECOMMEND = "recommend";
    //模型列表类型
    public static final String MODELLIST = "modellist";
    /**
     * Private message codes switched on in Downloadhandler.handleMessage; they only need to differ
     * from each other.
     */
    private static final int DOWNLOAD_FAIL = 1664;
    private static final int DOWNLOAD_PROGRESS = 1663;
    private static final int DOWNLOAD_SUCCESS = 1662;
    /**
     * Created in the constructor by casting the context, so the context passed in must be a
     * QuWanActivity or construction throws ClassCastException.
     */
    private HwPayController mHwPayController;
    private List<ProductInfo.Product> datas;
    public String type;
    private RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;
    /**
     * Filled by createOrderCallback on success and read by goPay; only the most recent order is
     * kept.
     */
    private CreateOrderInfo currentOrderInfo;
    /**
     * Holder and position of the item whose order was created last, exposed through getPayHolder
     * and getPayIndex.
     */
    private ViewHolder payHolder;
    /**
     * Starts true. It is cleared just before an order request and set again by the order error
     * callback or by payOpenListener.
     */
    private boolean isPayOpen = true;
    private int payIndex;
    /**
     * Starts at 0, so the first isRepay call always passes.
     */
    private long lastPayTime;
    /**
     * Appended to the productId to build the zip name; productId "m1" gives "/m1.zip".
     */
    private String modelType = ".zip";
    /**
     * Replaced by the parent's context in onCreateViewHolder. Every cast to QuWanActivity relies
     * on that context being the activity.
     */
    private Context context;
    private boolean showInAnimation;
    //动画结束和下载成功时通知外部
    private Handler handler;

    /**
     * The handler is stored only when non-null; every later use checks for null, so a null handler
     * just disables the outside notifications.
     */
    public ModelGridAdapter(Context context, List<ProductInfo.Product> datas, String type, final Handler handler, boolean showInAnimation) {
        mHwPayController = new HwPayController((QuWanActivity) context);
        mHwPayController.setPayOpenListener(payOpenListener);
        if (handler != null) {
            this.handler = handler;
        }
        this.context = context;
        this.datas = datas;
        this.type = type;
        this.showInAnimation = showInAnimation;
    }

    public int getPayIndex() {
        return payIndex;
    }

    public ViewHolder getPayHolder() {
        return payHolder;
    }

    public void setManager(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Overwrites the constructor's context with the RecyclerView's context, which later casts
        // to QuWanActivity depend on.
        context = parent.getContext();
        View view = null;
        //模型列表的item和热门推荐的item 界面均不同
        if (type.equals(MODELLIST)) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_model_grid, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_model_recommend, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // RECOMMEND and MODELLIST each get their own selection state. Any other type gets neither,
        // but still gets the icon and badges below.
        if (type.equals(RECOMMEND)) {
            initRecommendView(holder, position);
        }
        if (type.equals(MODELLIST)) {
            initGridView(holder, position);
        }

        // An empty productId skips the icon and both badges, leaving those views as inflated.
        String productId = datas.get(position).getProductId();
        if (!TextUtils.isEmpty(productId)) {
            //得到当前模型的收费类型 0-收费 1-免费
            String consumeType = datas.get(position).getConsumeType();

            //展示模型icon
            //热门推荐和模型列表使用不同方式展示图片
            if (type.equals(MODELLIST)) {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.mipmap.qw_icon_ready);//占位图
                Glide.with(context)
                        .load(datas.get(position).getProperties().getIconUrl())
                        .apply(options)
                        .into(holder.ivModel);
            } else {
                GlideUtil.glideUrlToCircleImage(context, holder.ivModel, datas.get(position).getProperties().getIconUrl());
            }

            // The zip path is the storage directory plus "/" + productId + ".zip"; the same
            // formula appears in onClick and getModelURLCallback, so all three must stay in step.
            String modelName = File.separator + productId + modelType;
            String filePath = FileUtil.getSDPath(context, CacheManager.getInstance().getDisplayName());
            // Requires a non-empty nested properties list; get(0) throws IndexOutOfBoundsException
            // otherwise.
            String updateTime = datas.get(position).getProperties().getProperties().get(0).getModelResourceInfo().getUpdateTime();
            File fileZip = new File(filePath + modelName);
            // The download badge stays visible for a missing zip or a stale one, and is hidden
            // only when the zip exists and is up to date.
            if (fileZip.exists()) {
                if (isNeedUpdate(fileZip.lastModified(), updateTime)) {
                    holder.ivDownload.setVisibility(View.VISIBLE);
                } else {
                    holder.ivDownload.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.ivDownload.setVisibility(View.VISIBLE);
            }

            // "1" hides the buy badge; any other value, including "0", shows it. consumeType must
            // be non-null, or equals throws.
            if (consumeType.equals("1")) {
                holder.ivBuy.setVisibility(View.INVISIBLE);
            } else {
                holder.ivBuy.setVisibility(View.VISIBLE);
            }
        }

        // Runs on every bind while the flag is set, so updateUI replays the slide for all visible
        // items.
        if (showInAnimation) {
            showInAnimator(holder, handler);
        }

    }

    /**
     * 展示item
     *
     * @param holder
     */
    private void initRecommendView(ViewHolder holder, int position) {
        // Guard against a missing list, item or productId before reading the selection list.
        if (datas == null || datas.get(position) == null || datas.get(position).getProductId() == null) {
            return;
        }

        // Only the first recommend item shows the left spacer view.
        if (position == 0) {
            holder.ivViewLeft.setVisibility(View.VISIBLE);
        } else {
            holder.ivViewLeft.setVisibility(View.GONE);
        }
        String productId = datas.get(position).getProductId();

        // Made visible first, and then nomalStatu may set it invisible again; checkStatu keeps it
        // visible and starts the hook animation.
        holder.ivHookView.setVisibility(View.VISIBLE);
        if (CacheManager.getInstance().selectedProductIdList.contains(productId)) {
            //显示勾勾
            holder.checkStatu();
        } else {
            //恢复原来状态
            holder.nomalStatu();
        }
    }

    /**
     * 展示item
     *
     * @param holder
     * @param position
     */
    private void initGridView(ViewHolder holder, int position) {
        // Same guard as initRecommendView. The grid item shows selection by dimming the icon and
        // toggling iv_selected instead of a hook.
        if (datas == null || datas.get(position) == null || datas.get(position).getProductId() == null) {
            return;
        }

        String productId = datas.get(position).getProductId();

        //设置选择已用
        if (CacheManager.getInstance().selectedProductIdList.contains(productId)) {
            //图片透明度变为0.4
            holder.itemView.findViewById(R.id.iv_model).setAlpha(0.4f);
            holder.itemView.findViewById(R.id.iv_selected).setVisibility(View.VISIBLE);
        } else {
            holder.itemView.findViewById(R.id.iv_model).setAlpha(1.0f);
            holder.itemView.findViewById(R.id.iv_selected).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 判断模型是否需要更新
     *
     * @param l
     * @param updateTime
     * @return
     */
    private boolean isNeedUpdate(long l, String updateTime) {
        // An empty or null server time means no update. Otherwise the value is parsed as a long
        // and compared with File.lastModified, which is in milliseconds since the epoch; a
        // non-numeric value throws NumberFormatException. Example: lastModified 1000 with "2000"
        // returns true, and with "1000" returns false.
        if (TextUtils.isEmpty(updateTime)) {
            return false;
        }
        if (l < Long.parseLong(updateTime)) {
            return true;
        }
        return false;
    }

    /**
     * 模型更新 先将本地文件删除 即删除模型文件和解压zip文件夹
     *
     * @param productId
     */
    private void deleteFile(String productId) {
        // Removes both the zip and the folder named after the productId, so a later download
        // starts from nothing. Failures are only logged and never stop the caller.
        String filePath = FileUtil.getSDPath(context, CacheManager.getInstance().getDisplayName());
        File file = new File(filePath);
        //文件夹是否存在
        if (!file.exists() && !file.isDirectory()) {
            return;
        }
        //删除model文件
        String modelNamePath = File.separator + productId + modelType;
        File fileModel = new File(filePath + modelNamePath);
        boolean isDelete = true;
        if (fileModel.exists()) {
            // The delete result is logged only; a file that fails to delete still exists, and
            // getModelURLCallback will then treat it as already downloaded.
            isDelete = fileModel.delete();
            LogUtil.i("isDelete: " + isDelete);
        }
        //删除解压缩文件夹
        File fileDir = new File(filePath + File.separator + productId + "");
        if (fileDir.exists() && fileDir.isDirectory()) {
            try {
                // An IOException from resolving the canonical path is logged and the folder is
                // left in place.
                FileUtil.delFolder(fileDir.getCanonicalPath());
            } catch (IOException e) {
                LogUtil.e(e.getMessage());
            }
        }
    }


    /**
     * 刷新数据
     */
    public void updateUI() {
        // Rebinds every item, which also replays the slide-in animation while showInAnimation is
        // true.
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // datas must be non-null; it is never replaced after construction.
        return datas.size();
    }


    public interface OnItemClickListener {
        /**
         * Receives the clicked layout position and the item view; called only from the itemView
         * click listener's filter below.
         */
        void onItemClick(int position, View view);
    }


    /**
     * 模型item的ViewHolder
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Per-item state productId, productName, consumeType and updateTime is filled by onClick
         * and read later by this holder's network and download callbacks. The class is non-static
         * so it can reach the adapter's fields.
         */
        public ImageView ivModel;
        public ImageView ivModelBack;
        //购买按钮
        ImageView ivBuy;
        //下载按钮
        ImageView ivDownload;
        //下载进度条
        CircleProgress progressBar;
        HookView ivHookView;
        View ivViewLeft;
        RelativeLayout layoutModel;
        //下载状态的信号量处理类
        Downloadhandler downloadhandler;
        private String productId;
        private String productName;
        /**
         * A self reference passed to Downloadhandler and stored as payHolder by
         * createOrderCallback.
         */
        ViewHolder mHolder = this;
        String consumeType;
        String updateTime;

        public ViewHolder(View itemView) {
            super(itemView);
            ivModel = (ImageView) itemView.findViewById(R.id.iv_model);
            ivModelBack = itemView.findViewById(R.id.iv_model_back);
            ivBuy = itemView.findViewById(R.id.iv_buy);
            ivDownload = itemView.findViewById(R.id.iv_download);
            ivHookView = itemView.findViewById(R.id.iv_hook);
            ivViewLeft = itemView.findViewById(R.id.view_empty_left);
            progressBar = (CircleProgress) itemView.findViewById(R.id.progress_download);
            layoutModel = (RelativeLayout) itemView.findViewById(R.id.layout_model);
            //下载的进度的Handler
            downloadhandler = new Downloadhandler(mHolder);

            //禁止复用该ViewHolder
            setIsRecyclable(false);

            // The position is read at click time. The click is forwarded only when that product is
            // not yet selected and fewer than 6 products are selected; this listener never calls
            // onClick.
            itemView.setOnClickListener(new MyOnClickListener(1000) {
                @Override
                public void onClickAction(View v) {
                    //未选中且已选数量小于6时才响应点击
                    if (!CacheManager.getInstance().selectedProductIdList.contains(datas.get(ViewHolder.this.getLayoutPosition()).getProductId())
                            && CacheManager.getInstance().selectedProductIdList.size() < 6) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(ViewHolder.this.getLayoutPosition(), itemView);
                        }
                    }

                }
            });
        }

        /**
         * 选中模型的动画
         */
        public void changeUiSelectedModel() {
            // Plays the scale bounce and the cross-fade on the whole item layout.
            setModelCheckAnima(layoutModel);
        }

        /**
         * 恢复原始状态
         */
        public void nomalStatu() {
            // Returns the alphas to the unselected values that setModelCheckAnima starts from.
            ivModel.setAlpha(1.0f);
            //显示不勾选
            ivModelBack.setAlpha(0.4f);
            //勾勾隐藏
            ivHookView.setVisibility(View.INVISIBLE);
        }

        /**
         * 改变状态到勾勾的状态
         */
        public void checkStatu() {
            //透明度降低
            ivModel.setAlpha(0.4f);
            //显示勾选
            ivModelBack.setAlpha(1.0f);
            // Posted to the hook view's queue, so the animation starts after the current bind has
            // finished.
            ivHookView.post(new Runnable() {
                @Override
                public void run() {
                    ivHookView.hookAnimation(false);
                }
            });
        }

        /**
         * 动画
         *
         * @param v
         */
        private void setModelCheckAnima(View v) {
            // Bounces from 1.0 to 1.1 and back to 1.0 over 500 ms while cross-fading. It ends at
            // model 0.4 and back 1.0, the same values checkStatu sets.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", 1.0f, 1.1f, 1.0f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", 1.0f, 1.1f, 1.0f);
            scaleX.setDuration(500);
            scaleY.setDuration(500);
            ObjectAnimator backAlpha = ObjectAnimator.ofFloat(ivModelBack, "alpha", 0.4f, 1.0f);
            ObjectAnimator modelAlpha = ObjectAnimator.ofFloat(ivModel, "alpha", 1.0f, 0.4f);
            backAlpha.setDuration(500);
            modelAlpha.setDuration(500);

            AnimatorSet set = new AnimatorSet();
            set.playTogether(scaleX, scaleY, backAlpha, modelAlpha);
            set.start();
        }

        /**
         * 记录模型列表中点击的位置
         */

        private void setChangeInAllModel() {
            // Records this position on the activity only for the model list while viewPageItemNow
            // is 0; in every other case the field is reset to -1.
            if (TextUtils.equals(MODELLIST, type) && CacheManager.getInstance().viewPageItemNow == 0) {
                //记录点击的位置
                ((QuWanActivity) context).itemClickRecommends = this.getLayoutPosition();
            } else {
                //还原
                ((QuWanActivity) context).itemClickRecommends = -1;
            }
        }

        /**
         * 点击标签
         */
        public void onClick() {
            // 位置无效时不处理
            if (this.getLayoutPosition() < 0) {
                // Positions below zero, such as RecyclerView.NO_POSITION (-1), are ignored,
                // because datas.get would throw on them.
                return;
            }

            // Stored in holder fields because the later URL and download callbacks read them after
            // this method returns.
            productId = datas.get(this.getLayoutPosition()).getProductId();
            productName = datas.get(this.getLayoutPosition()).getModelName();
            if (TextUtils.isEmpty(productId)) {
                return;
            }

            setChangeInAllModel();

            //得到当前模型的收费类型 0-收费 1-免费
            consumeType = datas.get(this.getLayoutPosition()).getConsumeType();
            //模型是否已经更新
            updateTime = datas.get(this.getLayoutPosition()).getProperties().getProperties().get(0).getModelResourceInfo().getUpdateTime();
            //zip文件是否存在
            String modelName = File.separator + productId + modelType;

            String filePath = FileUtil.getSDPath(context, CacheManager.getInstance().getDisplayName());
            File fileZip = new File(filePath + modelName);

            // Only "1" (free) and "0" (paid) are handled; any other value does nothing.
            if (consumeType.equals("1")) {
                //免费
                downloadFreeModel(fileZip);
            } else if (consumeType.equals("0")) {
                //收费
                downloadPurchaseModel(fileZip);
            }
        }

        /**
         * 下载免费模型
         *
         * @param fileZip
         */
        private void downloadFreeModel(File fileZip) {
            // A present, up-to-date zip only selects the model and shows the hook. A stale zip
            // makes the badge visible and then falls through to download again.
            if (fileZip.exists()) {
                //判断模型是否需要更新
                if (isNeedUpdate(fileZip.lastModified(), updateTime)) {
                    ivDownload.setVisibility(View.VISIBLE);
                } else {
                    ivDownload.setVisibility(View.INVISIBLE);
                    //选中模型
                    selectedModelByClick("390");
                    //显示勾勾
                    showHook();
                    return;
                }
            }

            //如果不存在，就执行下载步骤
            //删除文件，先将本地文件删除 即删除模型文件和解压zip文件夹
            deleteFile(productId);
            startDownloadFreeModel();

            // The analytics event is sent only on the download path, not on the early return
            // above.
            HiAnalyticToolsManager.getInstance().setClickEvent("1043", "389", productId, productName);
        }

        /**
         * 下载收费模型
         *
         * @param fileZip
         */
        private void downloadPurchaseModel(File fileZip) {
            // Same local check as downloadFreeModel, with a different analytics code for the
            // select path.
            if (fileZip.exists()) {
                //判断模型是否需要更新
                if (isNeedUpdate(fileZip.lastModified(), updateTime)) {
                    ivDownload.setVisibility(View.VISIBLE);
                } else {
                    ivDownload.setVisibility(View.INVISIBLE);
                    //选中模型
                    selectedModelByClick("394");
                    //显示勾勾
                    showHook();
                    return;
                }
            }

            //判断模型是否为已购买
            boolean purchase = isProductPurchase(productId);
            /*已购买则下载，未购买则创建订单并请求支付*/
            if (purchase) {
                //购买了，模型需要更新
                deleteFile(productId);
                HiAnalyticToolsManager.getInstance().setClickEvent("1043", "393");
                startDownloadModel();
            } else {
                //判断登录状态
                if (TextUtils.isEmpty(CacheManager.getInstance().getAccessToken())) {
                    ToastUtil.showToast(context, context.getString(R.string.setting_login_notice));
                    HiAnalyticToolsManager.getInstance().setClickEvent("1043", "391");
                    return;
                }

                // False while an order request is in flight or after the pay controller reports
                // payment closed.
                if (!isPayOpen) {
                    ToastUtil.showToast(context, context.getString(R.string.pay_open));
                    return;
                }

                // Rejects a second attempt within 2 seconds; lastPayTime is updated only when the
                // attempt passes.
                boolean isRepay = isRepay();
                LogUtil.i("isrepay: " + isRepay);
                if (!isRepay) {
                    return;
                }
                // Cleared before the request so further clicks stop at the check above. The order
                // success path leaves it false until payOpenListener reports again.
                isPayOpen = false;
                CreateOrderBody createOrderBody = new CreateOrderBody();
                createOrderBody.setModelId(productId);
                createOrderBody.setDeviceId(SettingInfo.getInstance().getUserUuid());
                createOrderBody.setDeviceType(BaseUtils.getBRAND());
                createOrderBody.setPackageName(FoundEnvironment.getPackageName());

                HiAnalyticToolsManager.getInstance().setClickEvent("1043", "392");
                PublicManager.createOrder(createOrderBody, createOrderCallback);
            }
        }

        /**
         * 根据点击事件给模型赋值
         *
         * @param event
         */
        private void selectedModelByClick(String event) {
            ((QuWanActivity) context).selectedModel(productId);
            // Asks the activity to select the product before logging the click with the given
            // event code.
            HiAnalyticToolsManager.getInstance().setClickEvent("1043", event, productId, productName);

        }

        /**
         * 购买后下载模型
         */
        public void startDownloadModel() {
            // Needs a login, like the paid click path, because it may be called on its own after
            // payment.
            if (TextUtils.isEmpty(CacheManager.getInstance().getAccessToken())) {
                ToastUtil.showToast(context, context.getString(R.string.setting_login_notice));
                return;
            }
            ModelBody modelBody = new ModelBody();
            ProductInfo.Product product = datas.get(this.getLayoutPosition());
            // A null product at the current position only shows a server error toast.
            if(product == null){
                ToastUtil.showToast(context,R.string.server_error);
                return;
            }
            // productId is empty when this holder has never gone through onClick, so it falls back
            // to the product at the current position.
            if (TextUtils.isEmpty(productId)) {
                productId = product.getProductId();
            }
            PurchaseProductInfo.Productinfos productinfos = new PurchaseProductInfo.Productinfos();
            productinfos.setModelProductid(productId);
            //本地保存模型的产品Id
            CacheManager.getInstance().purchaseProductInfos.add(productinfos);
            modelBody.setModelId(productId);
            modelBody.setResourceType("modelResourceInfo");
            try {
                String materialName = product.getProperties().getProperties().get(0).getMaterialName();
                modelBody.setResourceName(materialName);
                String resourceId = product.getProperties().getProperties().get(0).getModelResourceInfo().getResourceId();
                modelBody.setResourceId(resourceId);
                PublicManager.getModelURL(modelBody, getModelURLCallback);
            } catch (JsonSyntaxException | IllegalStateException e) {
                ToastUtil.showToast(context, R.string.server_error);
            }
        }

        /**
         * 开始下载免费模型
         */
        public void startDownloadFreeModel() {
            //资源id
            String resourceId = datas.get(this.getLayoutPosition()).getProperties().getProperties().get(0).getModelResourceInfo().getResourceId();
            // Free models request their URL by resource id alone and share getModelURLCallback
            // with the paid flow.
            PublicManager.getFreeModelURL(resourceId, getModelURLCallback);
        }

        private void showHook() {
            //显示勾勾（推荐界面）
            if (type.equals(RECOMMEND)) {
                // Only recommend items show the hook. Work is posted through the view so it runs
                // on the UI thread, whatever thread called showHook, including the download
                // success callback.
                ivHookView.post(new Runnable() {
                    @Override
                    public void run() {
                        ivHookView.setVisibility(View.VISIBLE);
                        ivHookView.hookAnimation(true);
                        //选中模型动画
                        changeUiSelectedModel();
                    }
                });
            }
        }

        /**
         * 开始下载zip
         */
        private void downloadModel(FileDownloadInfo fileDownloadInfo) {
            if (!SysUtil.isNetAvailable()) {
                // The productId was added to downloadModelmaps just before this call, so it is
                // removed here; otherwise later attempts would be refused as already downloading.
                CacheManager.getInstance().downloadModelmaps.remove(productId);
                return;
            }
            // Callbacks touch no views directly. They post messages or runnables to
            // downloadhandler, so the views change on its thread.
            FileDownloadManager.downloadFile(fileDownloadInfo, new FileDownloadManager.DownloadCallBack() {
                @Override
                public void onError(Throwable e) {
                    LogUtil.e("FAILURE_THROWABLE_ERROR");

                    downloadhandler.post(() -> ToastUtil.showToast(context, R.string.download_fail));
                    // After the toast runnable, this message clears the in-progress entry and
                    // hides the progress ring.
                    downloadhandler.sendEmptyMessage(DOWNLOAD_FAIL);
                }

                @Override
                public void onSuccess(FileDownloadProgress fileDownloadProgress) {
                    //完成了
                    if (fileDownloadProgress.isFinished()) {
                        LogUtil.i("下载成功");
                        HiAnalyticToolsManager.getInstance().setQuWanBuyDownEvent("1044", productId, productName);
                        // Sent before showHook, so the download badge and progress ring are hidden
                        // when the hook appears.
                        downloadhandler.sendEmptyMessage(DOWNLOAD_SUCCESS);
                        //显示勾勾
                        showHook();
                    } else {
                        int pro = fileDownloadProgress.getProgress();
                        // Each unfinished report carries its progress value in arg1 for the
                        // DOWNLOAD_PROGRESS case.
                        Message msg = new Message();
                        msg.arg1 = pro;
                        msg.what = DOWNLOAD_PROGRESS;
                        downloadhandler.sendMessage(msg);
                    }
                }
            }, false);
        }

        /**
         * 创建订单的回调
         */
        private HttpRequestCallback<CreateOrderInfo> createOrderCallback = new HttpRequestCallback<CreateOrderInfo>() {
            @Override
            public void onSuccess(CreateOrderInfo orderInfo, Object o) {
                currentOrderInfo = orderInfo;
                payIndex = ViewHolder.this.getLayoutPosition();
                payHolder = mHolder;
                //调取支付
                goPay();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Reopens payment so the user can try again after a failed order.
                isPayOpen = true;
                ToastUtil.showToast(context, context.getString(R.string.pay_fail));
            }
        };

        /**
         * 获取模型下载地址的回调
         */
        private HttpRequestCallback<ModelURLInfo> getModelURLCallback = new HttpRequestCallback<ModelURLInfo>() {
            // Shared by the free and paid flows; it builds the target path from this holder's
            // productId.
            @Override
            public void onSuccess(ModelURLInfo modelBody, Object o) {
                //判断是否成功
                String retCode = modelBody.getRetCode();
                LogUtil.i("retCode: " + retCode);
                // Any retCode other than "0" shows a download failure; retCode must be non-null,
                // or equals throws.
                if (!retCode.equals("0")) {
                    ToastUtil.showToast(context, context.getString(R.string.download_fail));
                    return;
                }

                String url = modelBody.getDownloadUrl();
                if (TextUtils.isEmpty(url)) {
                    // An empty URL returns silently, before any download entry has been added.
                    return;
                }

                //下载成功后zip的路径
                String modelFileName = File.separator + productId + modelType;
                if (TextUtils.isEmpty(consumeType)) {
                    // An empty consumeType is defaulted to "1" for this holder.
                    consumeType = "1";
                }
                //模型的saveDir
                String filePath = FileUtil.getSDPath(context, CacheManager.getInstance().getDisplayName());
                File file = new File(filePath);
                //创建文件夹
                if (!file.exists()) {
                    // The result of creating the directory is logged only.
                    boolean issuccess = file.mkdirs();
                    LogUtil.i("issuccess: " + issuccess);
                }

                File fileModel = new File(filePath + modelFileName);
                // An existing zip counts as downloaded: the success message and hook run without
                // any transfer.
                if (fileModel.exists()) {
                    downloadhandler.sendEmptyMessage(DOWNLOAD_SUCCESS);
                    showHook();
                    return;
                }
                //如果关联的型号 已经在下载，那么直接返回
                if (CacheManager.getInstance().downloadModelmaps.contains(productId)) {
                    LogUtil.i("已有下载任务");
                    ToastUtil.showToast(context, context.getString(R.string.downloading_now));
                    return;
                } else {
                    LogUtil.i("创建下载任务");
                    //这里需要把正在下载的productID保存到CacheManager
                    CacheManager.getInstance().downloadModelmaps.add(productId);
                }

                //开始下载zip文件
                FileDownloadInfo fileDownloadInfo = new FileDownloadInfo(modelFileName, filePath, url, 0);
                // The file name starts with a separator and is saved under filePath, matching the
                // path the bind and click checks look for.
                downloadModel(fileDownloadInfo);

            }

            @Override
            public void onError(Throwable e) {
                LogUtil.i("onError: ");
                super.onError(e);
                ToastUtil.showToast(context, context.getString(R.string.download_fail));
            }
        };

        /**
         * The holder is referenced only weakly, so queued messages do not keep it alive.
         */
        private final class Downloadhandler extends Handler {

            private final WeakReference<ViewHolder> adapter;

            private Downloadhandler(ViewHolder adapter) {
                this.adapter = new WeakReference<>(adapter);
            }

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                final ViewHolder adapter = this.adapter.get();
                if (adapter == null) {
                    // Messages that arrive after the holder has been collected are dropped.
                    return;
                }
                switch (msg.what) {
                    //下载成功 或者 模型已经下载过
                    case DOWNLOAD_SUCCESS:
                        //移除正在下载的产品id
                        CacheManager.getInstance().downloadModelmaps.remove(adapter.productId);
                        //下载按钮隐藏
                        adapter.ivDownload.setVisibility(View.INVISIBLE);
                        //进度条隐藏
                        adapter.progressBar.setVisibility(View.INVISIBLE);

                        //加载服务器模型
                        ((QuWanActivity)context).modelDownloadSuccess(adapter.productId);

                        //通知外部下载成功
                        if (handler != null) {
                            Message m = new Message();
                            // Outside code receives message code 2008 with this holder's productId
                            // as obj.
                            m.what = 2008;
                            m.obj = productId;
                            handler.sendMessage(m);
                        }
                        return;
                    //下载进度变化
                    case DOWNLOAD_PROGRESS:
                        // The progress ring first appears with the first progress message, not
                        // when the download starts.
                        if (adapter.progressBar.getVisibility() == View.INVISIBLE) {
                            //圆环进度条显示
                            adapter.progressBar.setVisibility(View.VISIBLE);
                        }
                        int pro = msg.arg1;
                        //设置进度
                        adapter.progressBar.setProgress(pro);
                        return;
                    //下载失败
                    case DOWNLOAD_FAIL:
                        //移除正在下载的产品id
                        CacheManager.getInstance().downloadModelmaps.remove(adapter.productId);
                        adapter.progressBar.setVisibility(View.INVISIBLE);
                        return;
                }
            }
        }
    }

    /**
     * 产品是否已经购买
     */
    private boolean isProductPurchase(String productId) {
        // A null or empty cache returns false; otherwise a linear scan matches on the model
        // product id. productId must be non-null.
        List<PurchaseProductInfo.Productinfos> purchaseProductInfos = CacheManager.getInstance().purchaseProductInfos;
        if (purchaseProductInfos == null || purchaseProductInfos.isEmpty()) {
            return false;
        }

        LogUtil.i("purchase size: " + purchaseProductInfos.size());
        for (PurchaseProductInfo.Productinfos productinfos : purchaseProductInfos) {
            if (productId.equals(productinfos.getModelProductid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 发起当前订单的支付
     */
    public void goPay() {
        // Needs an order with product info and a non-empty model id; otherwise nothing happens and
        // isPayOpen stays as it is.
        if (currentOrderInfo == null || currentOrderInfo.getProductInfo() == null) {
            return;
        }
        String resultModelId = currentOrderInfo.getProductInfo().getModelId();
        if (TextUtils.isEmpty(resultModelId)) {
            return;
        }
        // Remembers the product being paid for in the shared cache.
        CacheManager.getInstance().lastSelectedProductId = resultModelId;
        String productName = currentOrderInfo.getProductInfo().getProductNameA();
        int productType = currentOrderInfo.getProductInfo().getProductTypeA();
        int priceFen = currentOrderInfo.getProductInfo().getProductPrice().getPrice();
        // The integer price is converted by SysUtil.getYJF before being passed to the pay
        // controller.
        String yjf = SysUtil.getYJF(priceFen);
        String countryCode = currentOrderInfo.getProductInfo().getProductPrice().getCountryCode();
        String currencyCode = currentOrderInfo.getProductInfo().getProductPrice().getCurrencyCode();
        mHwPayController.getBuyIntentWithPrice(resultModelId, productType, productName, yjf, countryCode, currencyCode);
    }


    /**
     * 防止重复支付
     * 支付时间间隔为2秒
     *
     * @return
     */
    private boolean isRepay() {
        // Passes only when more than 2000 ms have elapsed since the last pass. With lastPayTime
        // 10000, a call at 11500 gives 1500, returns false and keeps 10000; a call at 12001
        // returns true and stores 12001.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastPayTime > 2000) {
            lastPayTime = currentTime;
            return true;
        }
        return false;
    }

    /**
     * 支付开关监听
     */
    private HwPayController.PayOpenListener payOpenListener = new HwPayController.PayOpenListener() {
        @Override
        public void payOpen(boolean open) {
            // The pay controller reports whether payment may start; this overrides the flag
            // whether or not an order is in flight.
            isPayOpen = open;
        }
    };


    /**
     * 动画效果
     *
     * @param viewHolder
     */
    private void showInAnimator(ViewHolder viewHolder, Handler handler) {
        // Slides the item left by the dp_60 dimension for 600 ms and back for another 600 ms.
        // REVERSE with a repeat count of 1 gives the return leg, ending at translationX 0 after
        // 1200 ms.
        float x = -context.getResources().getDimension(R.dimen.dp_60);
        ObjectAnimator animator = ObjectAnimator.ofFloat(viewHolder.itemView, "translationX", 0, x);
        animator.setDuration(600);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(1);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        // Adding the listener right after start still catches the end, which comes much later.
        animator.addListener(new AnimatorListener(viewHolder, handler));
    }


    /**
     * Affects only later binds; animations already running are not stopped.
     */
    public void setShowInAnimation(boolean showInAnimation) {
        this.showInAnimation = showInAnimation;
    }


    /**
     * 动画监听
     */
    private static class AnimatorListener implements Animator.AnimatorListener {
        ViewHolder viewHolder;
        Handler handler;

        public AnimatorListener(ViewHolder viewHolder, Handler handler) {
            this.viewHolder = viewHolder;
            this.handler = handler;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Sends 1702 once per finished slide when a handler was supplied.
            viewHolder.itemView.clearAnimation();
            if (handler != null) {
                handler.sendEmptyMessage(1702);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

}
