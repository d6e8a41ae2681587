// Stand-in for the host SDK's IBaseCore: marker of a core interface.
package com.yymobile.core;

public interface IBaseCore {
}
