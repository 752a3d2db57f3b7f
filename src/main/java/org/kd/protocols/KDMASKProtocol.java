/*
 * Lets a type expose one float mask value, set and read back.
 */
package org.kd.protocols;

public interface KDMASKProtocol {
	void setMaskValue(float value);

	float getMaskValue();
}
