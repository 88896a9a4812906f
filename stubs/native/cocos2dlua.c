/* Stand-in for the Cocos2d-x engine's native library libcocos2dlua.so: empty, so that
   ZuoYaoJi's System.loadLibrary("cocos2dlua") finds a library. No engine code runs here. */
