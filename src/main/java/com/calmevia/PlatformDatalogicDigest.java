package com.calmevia;

/**
 * Interface that represents all digests
 *
 */
interface PlatformDatalogicDigest {

    /**
     * Get the name of hash algorithm/specification
     *
     * @return algorithm name
     */
    String getAlgorithmName();

    /**
     * Get the digest size
     *
     * @return size of the hash
     */
    int getDigestSize();

    /**
     * Add the byte to the digest
     *
     * @param in byte to add
     */
    void update(byte in);

    /**
     * Update the digest with the array of bytes
     *
     * @param in byte array to update with
     * @param inOff offset in the array
     * @param len length of the input
     */
    void update(byte[] in, int inOff, int len);

    /**
     * Finishes the hash calculations and generates the result in the output
     * array
     *
     * @param out output array for the result of the hashing
     * @param outOff offset in the output array
     */
    int doFinal(byte[] out, int outOff);

    /**
     * Reset the digest and prepare for the next one
     */
    void reset();
}
