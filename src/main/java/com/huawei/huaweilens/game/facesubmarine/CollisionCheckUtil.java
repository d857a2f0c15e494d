package com.huawei.huaweilens.game.facesubmarine;

import android.graphics.Rect;

import com.huawei.baselibrary.utils.LogUtil;

/**
 * Submarine-versus-pillar tests. A null rect never collides.
 */
public class CollisionCheckUtil {

    /**
     * Coarse bounding-box test, used before the shape checks.
     */
    public static boolean isRectCollide(Rect sub, Rect pillar){
        LogUtil.e("Collision check.");
        if(sub == null || pillar == null){
            return false;
        }
        return Rect.intersects(sub, pillar);
    }

    /**
     * check whether submarine hit the up pillar or its head.
     * here we claim that submarine 's shape is a circle.
     * @param sub location of the submarine.
     * @param pillar location of the up pillar.
     * @return true if the submarine touches the pillar.
     */
    public static boolean detailUpCheck(Rect sub, Rect pillar){
        if(sub == null || pillar == null){
            return false;
        }
        int subX = sub.centerX();
        int subY = sub.centerY();
        // The submarine is treated as a circle of half its width. Its height is ignored.
        int subRadius = sub.width() /2 ;
        //pillar's head is a circle, center x as same as the pillar, y is bottom.
        int pillarCenterX = pillar.centerX();
        // Head center sits half a width above the bottom. Example: width 100 and bottom 600 give
        // center y 550 and radius 50.
        int pillarHeadY = pillar.bottom - pillar.width()/2;
        int pillarHeadR = pillar.width()/2;
        if (getDis(subX, subY, pillarCenterX, pillarHeadY) <=(subRadius + pillarHeadR)){
            LogUtil.e("Collision happen. Sub touch the up pillar's head.");
            return true;
        }
        // The copy leaves the pillar unchanged. Shifting it up by the radius makes the body end at
        // the head center.
        Rect pillarBody = new Rect(pillar);
        pillarBody.offset(0, -pillarHeadR);
        boolean bodyCollision =  Rect.intersects(pillarBody, sub);
        if(bodyCollision) {
            LogUtil.e("Collision happen. Sub touch the up pillar's body.");
            return true;
        }
        return false;
    }

    public static boolean detailBottomCheck(Rect sub, Rect pillar){
        if(sub == null || pillar == null){
            return false;
        }
        int subX = sub.centerX();
        int subY = sub.centerY();
        int subRadius = sub.width() /2 ;
        //pillar's up part is a circle, center x as same as the pillar, y is top.
        int pillarCenterX = pillar.centerX();
        // Mirror of the upper check: the head center sits half a width below the top.
        int pillarHeadY = pillar.top + pillar.width()/2;
        int pillarHeadR = pillar.width()/2;
        if (getDis(subX, subY, pillarCenterX, pillarHeadY) <=(subRadius + pillarHeadR)){
            LogUtil.e("Collision happen. Sub touch the floor pillar's head.sub: "+sub+", pillar: X:"+pillarCenterX+", Y:"+pillarHeadY);
            return true;
        }

        Rect pillarBody = new Rect(pillar);
        // Shifting down by the radius makes the body start at the head center.
        pillarBody.offset(0, pillarHeadR);
        boolean bodyCollision =  Rect.intersects(pillarBody, sub);
        if(bodyCollision) {
            LogUtil.e("Collision happen. Sub touch the floor pillar's body. sub: "+sub+", pillar: "+pillarBody);
            return true;
        }
        return false;

    }

    /**
     * Squares are taken in double, so large offsets do not overflow int. The result is truncated
     * toward zero.
     */
    private static int getDis(int x1, int y1, int x2, int y2){
        return (int)Math.sqrt(Math.pow(x2 - x1, 2)+Math.pow(y2-y1, 2)) ;

    }

}
