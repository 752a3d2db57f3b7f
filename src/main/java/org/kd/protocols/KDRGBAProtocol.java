/*
 * Lets a type expose a kdColor3B colour and an int opacity.
 */
package org.kd.protocols;

import org.kd.types.kdColor3B;

public interface KDRGBAProtocol {
	kdColor3B getColor();

	void setColor(kdColor3B color);

	void setOpacity(int opacity);

	int getOpacity();
}
