package com.lanlatro.skyward_run;

public final class R {
}
