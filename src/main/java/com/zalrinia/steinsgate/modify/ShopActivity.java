package com.zalrinia.steinsgate.modify;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalrinia.steinsgate.R;
import com.cynerex.steinsgate.appstoreclass.MKStoreManager;
import com.cynerex.steinsgate.appstoreclass.ProductData;
import com.cynerex.steinsgate.gameclass.GameEngine;
import com.cynerex.steinsgate.gameclass.ResourceDownloader;
import com.cynerex.steinsgate.purchase.Consts;
import com.cynerex.steinsgate.purchase.PurchaseDatabase;
import com.elravik.framework.InterfaceIAP;
import com.elravik.framework.java.ElraVik;

import java.io.File;
import java.util.Hashtable;

import org.kd.base.KDDirector;
import org.kd.config.kdMacros;

/**
 * The channel builds' shop panel. Not an Activity: it inflates shop_layout, one ViewPager page per
 * store product, and GameEngine.ShowShopView lays lnLayout over the game. The button under the
 * page buys the product (through the channel's pay plugin), or downloads / re-downloads a bought
 * one.
 */
public class ShopActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, PayCallBack {
	public static boolean isDuoku = false;
	public static boolean isUC = false;
	/**
	 * True while the panel is on screen; keys and movies stay away from the game meanwhile.
	 */
	public static boolean isShowShop = false;
	public static boolean isShow = false;

	public View lnLayout;
	private Button backBtn;
	private Button unlockBtn;
	private TextView titlelabel;
	private TextView pagelabel;
	private TextView showPackageInfo;
	private ViewPager viewpager;
	private NavigationPageAdapter adapter;
	private ProductData[] products;
	private int curPage;

	public static void initElraVik(Activity activity) {
		ElraVik.getInstance().init(activity);
	}

	/**
	 * chapterPos is a chapter (0..10); its product sits at page chapterPos+1, page 0 is the bundle.
	 */
	public ShopActivity(LayoutInflater inflater, int chapterPos) {
		lnLayout = inflater.inflate(R.layout.shop_layout, null);
		backBtn = (Button) lnLayout.findViewById(R.id.backBtn);
		unlockBtn = (Button) lnLayout.findViewById(R.id.unlockBtn);
		titlelabel = (TextView) lnLayout.findViewById(R.id.titlelabel);
		pagelabel = (TextView) lnLayout.findViewById(R.id.pagelabel);
		showPackageInfo = (TextView) lnLayout.findViewById(R.id.showPackageInfo);
		viewpager = (ViewPager) lnLayout.findViewById(R.id.viewpager);
		backBtn.setOnClickListener(this);
		unlockBtn.setOnClickListener(this);

		products = MKStoreManager.sharedManager().m_pEngine.m_arrProductData;
		adapter = new NavigationPageAdapter(inflater.getContext(), products);
		viewpager.setAdapter(adapter);
		viewpager.setOnPageChangeListener(this);
		curPage = Math.max(0, Math.min(chapterPos + 1, products.length - 1));
		viewpager.setCurrentItem(curPage);
		resetPage();
		isShowShop = true;
		isShow = true;
	}

	/**
	 * Title, page number, price and size of the current page, and the button for its state:
	 * unlock (buyable, disabled while locked behind an earlier chapter), download, re-download.
	 */
	private void resetPage() {
		ProductData pData = products[curPage];
		titlelabel.setText(pData.titleStr);
		pagelabel.setText((curPage + 1) + "/" + products.length);
		String price = (pData.m_strPrice == null) ? "免费" : ("￥" + pData.m_strPrice);
		showPackageInfo.setText("价格：" + price + "    大小：" + pData.fileSize);
		if (pData.m_nBuyStatus == 2 && pData.m_nDownLoadStatus == 2) {
			unlockBtn.setBackgroundResource(R.drawable.button_redownload);
			unlockBtn.setText("重新下载");
			unlockBtn.setEnabled(true);
		} else if (pData.m_nBuyStatus == 2) {
			unlockBtn.setBackgroundResource(R.drawable.button_download);
			unlockBtn.setText("下载");
			unlockBtn.setEnabled(true);
		} else {
			unlockBtn.setBackgroundResource(R.drawable.button_unlock);
			unlockBtn.setText("解锁");
			unlockBtn.setEnabled(pData.m_nBuyStatus == 1);
		}
	}

	private void closeShop() {
		ViewGroup parent = (ViewGroup) lnLayout.getParent();
		if (parent != null) {
			parent.removeView(lnLayout);
		}
		isShowShop = false;
		isShow = false;
	}

	/**
	 * Starts the download of the page's chapter (page 0: all) the way the engine does: the
	 * downloader checks again from download phase 0.
	 */
	private void startDownload(int page) {
		GameEngine engine = MKStoreManager.sharedManager().m_pEngine;
		engine.m_nProductID = (page == 0) ? 0 : page - 1;
		engine.m_resourcedownloader.m_bCheckResource = false;
		engine.m_resourcedownloader.m_bCheckedReqPack = false;
		engine.m_nDownloadPhase = 0;
		closeShop();
	}

	public void onClick(View v) {
		if (v == backBtn) {
			closeShop();
			GameEngine engine = MKStoreManager.sharedManager().m_pEngine;
			// Opened by the script's purchase (phase 217) with no download running: as on the
			// engine's resume, a bought product is downloaded, otherwise back to the title.
			if (engine.getGamePhase() == 217 && engine.m_nDownloadPhase != 0) {
				if (MKStoreManager.isFeaturePurchased(engine.m_strProductID)) {
					engine.m_nDownloadPhase = 0;
				} else {
					engine.returnPreview();
				}
			}
		} else if (v == unlockBtn) {
			final int page = curPage;
			ProductData pData = products[page];
			if (pData.m_nBuyStatus == 1) {
				unlockBtn.setEnabled(false);
				payForProduct(pData.m_strID, this);
			} else if (pData.m_nBuyStatus == 2 && pData.m_nDownLoadStatus == 2) {
				MeDialog dialog = new MeDialog(lnLayout.getContext());
				dialog.setContent(pData.titleStr);
				dialog.setClickCallBack(new MeDialog.ClickCallBack() {
					public void statusCallBack(boolean status) {
						if (status) {
							// The package and its done mark go, so the downloader fetches it again.
							for (int i = 0; i < 11; i++) {
								if (page == 0 || i == page - 1) {
									new File(kdMacros.USER_PATH + ResourceDownloader.pkgName(i)).delete();
									new File(kdMacros.USER_PATH + String.format("chapter%02d.ok", i)).delete();
								}
							}
							startDownload(page);
						}
					}
				});
				dialog.show();
			} else if (pData.m_nBuyStatus == 2) {
				startDownload(page);
			}
		}
	}

	public void payStatusCallBack(boolean status) {
		if (!status) {
			MeDialog dialog = new MeDialog(lnLayout.getContext());
			dialog.setContent("购入失败");
			dialog.setOkStr("确定");
			dialog.setCancelStr(null);
			dialog.show();
		}
		resetPage();
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	public void onPageSelected(int position) {
		curPage = position;
		resetPage();
	}

	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Pays for a product through the channel's pay plugin (ElraVik). Paid: the purchase is
	 * recorded in PurchaseDatabase and the store states are rebuilt before callBack hears true.
	 * Any other answer leaves everything as it was and callBack hears false.
	 */
	public static void payForProduct(final String productId, final PayCallBack callBack) {
		GameEngine engine = MKStoreManager.sharedManager().m_pEngine;
		int index = engine.getIndexProductID(productId);
		initElraVik(KDDirector.theApp);
		final ElraVik elraVik = ElraVik.getInstance();
		InterfaceIAP iap = elraVik.getIAPPlugin();
		if (index < 0 || iap == null) {
			callBack.payStatusCallBack(false);
			return;
		}
		ProductData pData = engine.m_arrProductData[index];
		Hashtable<String, String> productInfo = new Hashtable<String, String>();
		productInfo.put("Product_Id", productId);
		productInfo.put("Product_Name", (pData.titleStr == null) ? productId : pData.titleStr);
		productInfo.put("Product_Price", (pData.m_strPrice == null) ? "0" : pData.m_strPrice);
		productInfo.put("Product_Count", "1");
		productInfo.put("Role_Id", "1");
		productInfo.put("Role_Name", "player");
		productInfo.put("Server_Id", "0");
		productInfo.put("Role_Grade", "1");
		elraVik.setPayResultListener(new ElraVik.PayResultListener() {
			public void onPayResult(int code, String msg) {
				// 5: the plugin is ready, 7: paying; the answer comes later.
				if (code == 5 || code == 7) {
					return;
				}
				elraVik.setPayResultListener(null);
				if (code == 0) {
					PurchaseDatabase db = new PurchaseDatabase(KDDirector.theApp);
					db.updatePurchase(elraVik.getIAPPlugin().getOrderId(), productId,
							Consts.PurchaseState.PURCHASED, System.currentTimeMillis(), "");
					db.close();
					MKStoreManager.sharedManager().initProductDatas();
				}
				callBack.payStatusCallBack(code == 0);
			}
		});
		iap.payForProduct(productInfo);
	}
}
