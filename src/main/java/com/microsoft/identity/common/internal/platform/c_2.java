/*
 * Exposes the Android KeyPairGeneratorSpec builder's parameter-spec setter as a static call that
 * passes back whatever builder the setter returns.
 */
package com.microsoft.identity.common.internal.platform;

import android.security.KeyPairGeneratorSpec;

import java.security.spec.AlgorithmParameterSpec;

/**
 * Final, with only a static member, so it is used through the class.
 */
public final class c_2 {

    /**
     * Invokes KeyPairGeneratorSpec.Builder.setAlgorithmParameterSpec with the given spec.
     */
    public static KeyPairGeneratorSpec.Builder a(
            final KeyPairGeneratorSpec.Builder specBuilder,
            final AlgorithmParameterSpec spec) {
        return specBuilder.setAlgorithmParameterSpec(spec);
    }
}
