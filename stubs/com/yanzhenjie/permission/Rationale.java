// Stand-in for AndPermission 1.0.x: lets a rationale dialog go on with the request.
package com.yanzhenjie.permission;

public interface Rationale {
    void resume();
}
