/*
 * Holds a single permission name as a string constant for code references.
 */
package com.beltetro.view.custom;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.example.shopclient.permission.C2D_MESSAGE";
    }
}
