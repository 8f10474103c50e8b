/*
 * Contract for reporting an unrecoverable server error through one no-argument call.
 */
package com.galvimex.andjdm.abstracts;

public interface ServerErrorInterface {

    void fatalError();

}
