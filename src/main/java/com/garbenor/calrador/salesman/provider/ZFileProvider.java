/*
 * Declares FileProvider under the app's own class name and adds no behaviour.
 */
package com.garbenor.calrador.salesman.provider;

import android.support.v4.content.FileProvider;

public class ZFileProvider extends FileProvider {

}
