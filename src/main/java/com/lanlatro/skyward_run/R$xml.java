package com.lanlatro.skyward_run;

/**
 * The single XML resource, type byte 0x04, entry 0; read at run time through an XML parser from
 * the resources.
 */
public final class R$xml {
    public static final int magicnumber=0x7f040000;
}
