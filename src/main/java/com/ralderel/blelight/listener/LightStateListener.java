/*
 * Callbacks for reporting lamp status, ARGB values, frequency status, ARGB mode and a 4F response.
 */
package com.ralderel.blelight.listener;

public interface LightStateListener {
    void changeStatusLamp(int code);

    void changeARGB(String code);

    void get4FResponse(boolean response);

    void changeStatusFreq(int code);

    void changeModeARGB(int code);

}
