package com.mivorio.dev637672.app756095;

/**
 * Told the adapter position of a tapped grid item.
 */
public interface ItemClickListener {
    void onItemClick(int position);
}
