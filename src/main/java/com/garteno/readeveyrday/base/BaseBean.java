/*
 * An empty Serializable base for beans, with a fixed serialization version id.
 */
package com.garteno.readeveyrday.base;

import java.io.Serializable;

public class BaseBean implements Serializable {

    private static final long serialVersionUID = 519153787519700504L;

}
