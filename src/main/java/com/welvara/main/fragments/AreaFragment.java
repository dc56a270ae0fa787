/*
 * Reuses DeviceFragment unchanged, with no members or overrides of its own.
 */
package com.welvara.main.fragments;

public class AreaFragment extends DeviceFragment {

}
