/*
 * Keeps one shared store manager that fills the GameEngine's product slots with buy and download
 * states, runs payments through ShopActivity, and copies save files to and from a backup folder.
 * The buy and download states come from the local purchase records and from the resource
 * downloader's package checks. The constructor publishes each new instance as the singleton, and
 * setEngine only attaches the engine once an instance exists, so an instance must be created
 * before setEngine or m_pEngine stays null. A payment callback rebuilds the states and redraws the
 * store view. Backup and recovery run on their own threads and return at once.
 */
package com.cynerex.steinsgate.appstoreclass;

import com.zalrinia.steinsgate.modify.GameUtils;
import com.zalrinia.steinsgate.modify.PayCallBack;
import com.zalrinia.steinsgate.modify.ShopActivity;
import com.cynerex.steinsgate.gameclass.GameEngine;
import com.cynerex.steinsgate.purchase.PurchaseDatabase;

import java.io.File;

import org.kd.base.KDDirector;
import org.kd.config.kdMacros;

public class MKStoreManager
{
	public MKStoreObserver			_storeObserver;
	public boolean 		isProductsAvailable;
	public GameEngine		m_pEngine;
	public boolean 		m_bConntect;
	public int 			m_nCount;
	public boolean 		m_bResponeComplete;
    /**
     * Singleton slot, overwritten by every constructor call and read by setEngine, sharedManager
     * and failedTransaction.
     */
    public static MKStoreManager _sharedStoreManager;

	public MKStoreManager() 
	{
		_sharedStoreManager = this;
    }

	public static void setEngine(GameEngine pEngine)
	{
		if(_sharedStoreManager != null)
			_sharedStoreManager.m_pEngine = pEngine;
	}
	
	public static MKStoreManager sharedManager() 
	{
		if (_sharedStoreManager == null) {
			_sharedStoreManager = new MKStoreManager();
		}
		return _sharedStoreManager;
	}

	public void restorePreviousTransactions()
	{
        
	}
	
	public void requestProductDatas()
	{
        // Marks on the engine that purchase data was requested before the slot states are built
        // below.
        m_pEngine.m_bGetPurchaseData = true;
        m_bConntect = true;
        
        this.initProductDatas();
	}
	
	// Buy status: 1 = can buy, 2 = bought; download status: 1 = can download, 2 = downloaded
	public void initProductDatas()
	{
		// Runs only once slot 0 exists. Slot 0 is the all-in-one entry and slots 1 to 11 stand for
		// packages 0 to 10, so both engine arrays need at least 12 entries and slots 1 to 11 must
		// be non-null.
		if(m_pEngine.m_arrProductData[0] != null)
		{
            ProductData	pData;
            
            // bAllBuy records that the bundle itself was purchased; bTotalBuy stays true only
            // while every package the loop checks in the database turns out purchased.
            boolean bAllBuy = false;
            boolean bTotalBuy = true;
            
                pData = m_pEngine.m_arrProductData[0];
            pData.initProductData("", "\uffe5198.00", m_pEngine.g_arrProductList[0], 1, 0);
            if(isFeaturePurchased(pData.m_strID))
            {
                m_pEngine.m_arrProductData[0].m_nBuyStatus = 2;
                
                boolean bAllVoc = true;
                // The bundle counts as downloaded (2) only when all 11 packages pass checkPkg; one
                // missing package gives 1.
                for(int i = 0;i<11;i++)
                {
                    if(!m_pEngine.m_resourcedownloader.checkPkg(i))
                    {
                        bAllVoc = false;
                    }
                }
                if(bAllVoc)
                {
                    pData.m_nDownLoadStatus = 2;
                }
                else
                {
                    pData.m_nDownLoadStatus = 1;
                }
                bAllBuy = true;
                 // 11 tells the downloader that every package is owned.
                 m_pEngine.m_resourcedownloader.m_nBuyin = 11;
            }
            
            
            for(int i=0;i<11;i++)
            {
                pData = this.m_pEngine.m_arrProductData[i+1];
                if( i==0)
                    pData.initProductData(String.format(""), "", this.m_pEngine.g_arrProductList[i+1], 0, 0);
                else
                    pData.initProductData(String.format("", i), "", this.m_pEngine.g_arrProductList[i+1], 0, 0);
                
                // Packages 0 and 1, and every package under a bought bundle, count as owned
                // without a database lookup.
                if(bAllBuy || i==0 || i== 1)
                {
                    pData.m_nBuyStatus = 2;
                    if(!m_pEngine.m_resourcedownloader.checkPkg(i))
                    {
                        pData.m_nDownLoadStatus = 1;
                    }
                    else
                    {
                        pData.m_nDownLoadStatus = 2;
                    }
                }
                else
                {
                    // Package 2 is always offered for sale (1) when not purchased, with no earlier
                    // package required.
                    if( i==2 )
                    {
                        pData.m_nBuyStatus = 1;
                        pData.m_nDownLoadStatus = 0;
                        if(isFeaturePurchased(pData.m_strID))
                        {
                            pData.m_nBuyStatus = 2;
                            if(!m_pEngine.m_resourcedownloader.checkPkg(i))
                            {
                                pData.m_nDownLoadStatus = 1;
                            }
                            else
                            {
                                pData.m_nDownLoadStatus = 2;
                            }
                            // The loop runs upward, so m_nBuyin ends as one past the highest
                            // purchased package; with packages 2 and 5 purchased it ends at 6.
                            m_pEngine.m_resourcedownloader.m_nBuyin = i+1;
                        }
                        else
                        {
                            bTotalBuy = false;
                        }
                    }
                    else
                    {
                        if(isFeaturePurchased(pData.m_strID))
                        {
                            pData.m_nBuyStatus = 2;
                            
                            if(!m_pEngine.m_resourcedownloader.checkPkg(i))
                            {
                                pData.m_nDownLoadStatus = 1;
                            }
                            else
                            {
                                pData.m_nDownLoadStatus = 2;
                            }
                            m_pEngine.m_resourcedownloader.m_nBuyin = i+1;
                        }
                        else
                        {
                            // m_arrProductData[i] is the slot of the previous package, so a
                            // package becomes buyable only after the one before it is bought. With
                            // 2 and 3 bought and 4 not, package 4 gets 1 and package 5 keeps the 0
                            // set by initProductData.
                            if(m_pEngine.m_arrProductData[i].m_nBuyStatus == 2)
                            {
                                pData.m_nBuyStatus = 1;
                            }
                            bTotalBuy = false;
                        }
                    }
                }
            }
            
            // Buying packages 2 to 10 one by one also marks the bundle bought, with its download
            // state worked out as above.
            if(bTotalBuy)
            {
                m_pEngine.m_arrProductData[0].m_nBuyStatus = 2;
                boolean bAllVoc = true;
                for(int i = 0;i<11;i++)
                {
                    if(!m_pEngine.m_resourcedownloader.checkPkg(i))
                    {
                        bAllVoc = false;
                    }
                }
                if(bAllVoc)
                {
                    m_pEngine.m_arrProductData[0].m_nDownLoadStatus = 2;
                }
                else
                {
                    m_pEngine.m_arrProductData[0].m_nDownLoadStatus = 1;
                }
            }
		}
	}
    
	public void resetProductDatas()
	{
		this.initProductDatas();
		
		// Runs after the rebuild so the store view reads the new states.
		this.m_pEngine.m_pDisplay.resetStoreView();
	}
    
	// Always reports the server as reachable
	public boolean checkServerConnect() 
	{
       return true;
	}
    
	public  static boolean isFeaturePurchased(String featureId) 
	{
        // Opens and closes its own database on each call, so callers hold no connection between
        // checks.
        PurchaseDatabase mPurchaseDataBase = new PurchaseDatabase(KDDirector.theApp);
        boolean bPurchased = mPurchaseDataBase.isPurchasedProduct(featureId);
        mPurchaseDataBase.close();
        return bPurchased;
	}

	public  void buyFeature(String featureId) 
	{
		// Paid: ShopActivity has recorded it and rebuilt the states. Otherwise message 8 in phase
		// 1006, whose retry buys again and whose cancel goes back.
		loadMessageView(7);
		ShopActivity.payForProduct(featureId, new PayCallBack() {
			public void payStatusCallBack(boolean status) {
				if (status) {
					// States are rebuilt before view 9 is removed, so the store shows the purchase
					// as soon as the message goes.
					resetProductDatas();
					sendMessage(9);
				} else {
					m_pEngine.setGamePhase(1006);
					failedTransaction(null);
				}
			}
		});
	}

    public boolean canConsumeProduct(String productIdentifier) 
    {
        return true;
	}

	public boolean canConsumeProduct(String productIdentifier, int quantity) 
	{
        return true;
    
	}

	public boolean consumeProduct(String productIdentifier, int quantity) 
	{
        return true;
	}

    public void failedTransaction(Object transaction) 
    {
		// 8 is fail
		sharedManager().sendMessage(8);
	}
    
	public void sendMessage(int nType)
	{
        // Removes the display's message view of the given type rather than showing a new one.
        m_pEngine.m_pDisplay.removeMessageView(nType);
	}

	public void loadMessageView(int nType)
	{
		m_pEngine.m_pDisplay.loadMessageView(nType);
	}
    
    //back up data and recover data
    public void backUpData()
    {
        System.out.println("==========backUpData============"+GameUtils.getBackUpPath());
        // Copies on a new thread and gives no completion signal, so callers cannot tell when the
        // backup is finished.
        new Thread()
        {
            public void run()
            {
                
                File dir = new File(kdMacros.SAVE_PATH); 
                File[] savefiles = dir.listFiles();
                // listFiles returns null when SAVE_PATH is missing or not a directory, and then
                // nothing is copied.
                if (savefiles == null)
                {
                    return;
                }

                for (File file : savefiles) 
                {
                    System.out.println("========================"+file.getName());
                    // The file name is appended directly to getBackUpPath() with no separator
                    // added, unlike recoverData, which inserts "/".
                    File newFile = new File(GameUtils.getBackUpPath() + file.getName());
                    if(newFile.exists())
                    {
                        // An existing backup file is deleted before the copy so the copy starts
                        // from an empty target.
                        newFile.delete();
                    }
                    GameUtils.copy(file, newFile);
                }

                System.out.println("==========backUpData====over========"+GameUtils.getBackUpPath());
            }
        }.start();
       
    }
    
    public void recoverData()
    {
        System.out.println("==========recoverData============");
        
        new Thread()
        {
            public void run()
            {
                // Runs the backup in reverse: every entry under the backup path replaces the file
                // of the same name in SAVE_PATH.
                File dir = new File(GameUtils.getBackUpPath()); 
                File[] recoverfiles = dir.listFiles();
                if (recoverfiles == null)
                {
                    return;
                }

                for (File file : recoverfiles) 
                {
                    System.out.println("========================"+file.getName());
                    File newFile = new File(kdMacros.SAVE_PATH + "/" + file.getName());
                    if(newFile.exists())
                    {
                        newFile.delete();
                    }
                    GameUtils.copy(file, newFile);
                }            
            }
        
        }.start();

    }
}
