package com.drabevik.quavolia.network.entity;

public class InspirationFavorite extends EntityWrapper {

	private boolean isFavorite;

	public boolean isFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}
	
}
