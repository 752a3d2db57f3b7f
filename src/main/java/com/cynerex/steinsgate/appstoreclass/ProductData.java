/*
 * Holds one store entry: title, price, id, buy and download states, plus image, link and size
 * fields for display. MKStoreManager fills and updates these entries in the engine's product array
 * through initProductData and the public state fields.
 */
package com.cynerex.steinsgate.appstoreclass;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

public class ProductData 
{
	public String	    		m_strTitle;
	public String	    		m_strPrice;
	public String	    		m_strID;
	
	//  0 : 초기화 상태, 1: 구매 가능, 2: 구매완료, 
	public int     		m_nBuyStatus;
	
	// 0: 초기화 상태, 1: Download 가능, 2: Download 완료
	public int	    		m_nDownLoadStatus;
	public int						imgId;
    /**
     * A weak reference lets the bitmap be collected, so get() can return null and callers must
     * reload the image.
     */
    public WeakReference<Bitmap> bitmapWeak;

    public String imgUrl;
    public String linkUrl;
    public String fileSize;
    public String titleStr;
    
	public ProductData() 
	{
		imgId = 0;
	}
	
	/**
	 * The strPrice argument is not stored; setPrice or resetProductData set m_strPrice.
	 */
	public void initProductData(String strTitle, String strPrice, String strID, int nBuyStatus, int nDownStatus)
	{
		m_strTitle = strTitle;
		m_strID = strID;
		m_nBuyStatus = nBuyStatus;
		m_nDownLoadStatus = nDownStatus;
	}

	/**
	 * Copies the text and state fields from pData, but leaves the image, bitmap, link and size
	 * fields unchanged.
	 */
	public void resetProductData(ProductData pData)
	{
		m_strTitle = pData.m_strTitle;
		m_strPrice = pData.m_strPrice;
		m_strID = pData.m_strID;
		m_nBuyStatus = pData.m_nBuyStatus;
		m_nDownLoadStatus = pData.m_nDownLoadStatus;
	}
    
    public WeakReference<Bitmap> getBitmapWeak() {
        return bitmapWeak;
    }

    public void setBitmapWeak(WeakReference<Bitmap> bitmapWeak) {
        this.bitmapWeak = bitmapWeak;
    }
    
	public void setTitle(String strTitle)
	{
		m_strTitle = strTitle;
	}
	
	public void setPrice(String strPrice)
	{
		m_strPrice = strPrice;
	}
}
