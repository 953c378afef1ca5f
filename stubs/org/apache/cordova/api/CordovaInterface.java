// Stand-in for Apache Cordova 2.x (that old API is not served): the host activity of a Cordova web view.
package org.apache.cordova.api;

public interface CordovaInterface {
}
