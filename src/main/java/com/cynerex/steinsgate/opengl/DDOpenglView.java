/*
 * Subclasses GLSurfaceView only to keep the renderer given to setRenderer, which getRenderer
 * returns; null before setRenderer is called.
 */
package com.cynerex.steinsgate.opengl;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class DDOpenglView  extends GLSurfaceView {
	
	private Renderer			m_renderer;
	
	public DDOpenglView(Context context) {
		super(context);
	}

	@Override
	public void setRenderer(Renderer renderer)
	{
		super.setRenderer(renderer);
		m_renderer = renderer;
	}
	
	public Renderer	getRenderer()
	{
		return m_renderer;
	}
	
}
