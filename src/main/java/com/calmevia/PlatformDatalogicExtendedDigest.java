package com.calmevia;

/**
 * Interface that represents all extended digests
 */
interface PlatformDatalogicExtendedDigest extends PlatformDatalogicDigest {

    /**
     * Get the digest byte length
     *
     * @return byte length of the digest
     */
    int getByteLength();
}
