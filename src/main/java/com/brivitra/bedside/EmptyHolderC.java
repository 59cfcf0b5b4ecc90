package com.brivitra.bedside;

// Empty placeholder class
public final class EmptyHolderC {}
