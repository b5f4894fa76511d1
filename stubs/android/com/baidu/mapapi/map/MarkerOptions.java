// Stand-in for the Baidu Map SDK (served by no registry); maps can't run here: options of a marker overlay.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {

	public enum MarkerAnimateType {
		none, drop, grow
	}

	private LatLng mPosition;
	private BitmapDescriptor mIcon;
	private boolean mPerspective;
	private float mAnchorX = 0.5f;
	private float mAnchorY = 1.0f;
	private int mZIndex;
	private MarkerAnimateType mAnimateType = MarkerAnimateType.none;

	public MarkerOptions position(LatLng position) {
		mPosition = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		mIcon = icon;
		return this;
	}

	public MarkerOptions perspective(boolean perspective) {
		mPerspective = perspective;
		return this;
	}

	public MarkerOptions anchor(float anchorX, float anchorY) {
		mAnchorX = anchorX;
		mAnchorY = anchorY;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		mZIndex = zIndex;
		return this;
	}

	public MarkerOptions animateType(MarkerAnimateType animateType) {
		mAnimateType = animateType;
		return this;
	}

	/**
	 * Only the position reaches the Marker; the icon, anchor and other settings are dropped,
	 * unlike the Baidu SDK.
	 */
	@Override
	Overlay createOverlay() {
		return new Marker(mPosition);
	}
}
