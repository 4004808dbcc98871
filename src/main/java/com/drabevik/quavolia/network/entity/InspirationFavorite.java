/*
 * Response wrapper with a single isFavorite flag, false until set. Its setter is named
 * setIsFavorite.
 */
package com.drabevik.quavolia.network.entity;

import com.quavolia.model.entity.EntityWrapper;

public class InspirationFavorite extends EntityWrapper {

	private boolean isFavorite;

	public boolean isFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}
	
}
