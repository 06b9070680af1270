package com.jallenix.cloudmaster.download;

import io.reactivex.f_2;
import io.reactivex.i;
import io.reactivex.j;

public class RxSchedulers {
    public static j ioMainTransformer() {
        // Each call returns a new j; the upstream passes through b first, then a.
        return new j() {
            @Override
            public i a(f_2 upstream) {
                return upstream
                        .b(io.reactivex.e.a.a())
                        .a(io.reactivex.a.b.a.a());
            }
        };
    }

}
