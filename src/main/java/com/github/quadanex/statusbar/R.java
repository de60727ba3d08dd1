package com.github.quadanex.statusbar;

public final class R {
}
