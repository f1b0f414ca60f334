package com.valtario.psvep;

import static org.junit.Assert.assertTrue;

import com.valtario.common.ui.TabMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(PsvepTestRunner.class)
public class LoginTest {

    @Test
    public void rightPasswordOpensMainScreen() {
        TabMenuActivity main = Flow.login("zhangsan", "123456");
        assertTrue(main.findViewById(R.id.indicator) != null);
    }
}
