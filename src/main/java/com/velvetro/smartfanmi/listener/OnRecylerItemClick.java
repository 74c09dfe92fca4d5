/*
 * Position callback whose implementations may throw java.sql.SQLException to callers.
 */
package com.velvetro.smartfanmi.listener;

import java.sql.SQLException;

public interface OnRecylerItemClick {
    void onItemClick(int position) throws SQLException;
}
