/*
 * Tests whether two geographic shapes overlap or touch, where each shape is a list of BpsGeoPoint
 * values and an Int type code says which kind of shape it is. detectIntersection is the entry
 * point: it matches the pair of type codes and passes the two lists, in the order each helper
 * expects, to one pairwise helper. The helpers build on one another. Path tests split the path
 * into consecutive segments and reuse the line tests, and box tests rebuild four corners or sides
 * from two opposite corners. Circle tests compare a great-circle distance in meters with the
 * center point's radius, while line crossing, box and polygon tests do plain planar arithmetic on
 * raw latitude and longitude degrees. The object keeps no mutable state, so calls need no set
 * order, and test() prints the results for fixed sample shapes.
 */
package io.appmaster.ui.welvidex.utils

import io.appmaster.sdk.entity.BffValueType
import io.appmaster.sdk.entity.bps.companents.BpsGeoPoint
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Stateless holder. Each shape is passed as a list whose size carries its meaning: a point or
 * circle has one element (a circle reads its radius), a line has two endpoints, a box has two
 * opposite corners, a polygon has at least three vertices and is closed implicitly, and a path is
 * an open chain of vertices.
 */
object GeoIntersection {
    /**
     * Mean Earth radius in meters, so calculateDistance returns meters, which is the unit the
     * circle radii are compared in.
     */
    private const val EARTH_RADIUS = 6371e3


    /**
     * Haversine great-circle distance in meters. For two points on the same meridian one degree of
     * latitude apart: dLon is 0, a = sin(0.0087266)^2 ≈ 7.615e-5, c ≈ 0.017453, and the result is
     * ≈ 111,195 m. Only this distance and the circle radius comparisons use spherical geometry.
     */
    fun calculateDistance(point1: BpsGeoPoint, point2: BpsGeoPoint): Double {
        // Only the longitude difference is kept as a delta; the latitude delta is taken later from
        // the converted lat1 and lat2.
        val dLon = Math.toRadians(point2.lon - point1.lon)
        val lat1 = Math.toRadians(point1.lat)
        val lat2 = Math.toRadians(point2.lat)

        // a is the squared half-chord between the points. It stays in 0..1 for valid coordinates,
        // which keeps both square roots in the next step real.
        val a = Math.sin((lat2 - lat1) / 2).pow(2.0) +
                Math.cos(lat1) * Math.cos(lat2) *
                Math.sin(dLon / 2).pow(2.0)

        // atan2 of sqrt(a) and sqrt(1 - a) gives the central angle in radians.
        val c = 2 * Math.atan2(sqrt(a), sqrt(1 - a))

        return EARTH_RADIUS * c
    }

    /**
     * Dispatches on the pair (typeB, typeA), with typeB first, so every branch is read as "B is
     * this kind, A is that kind". Arguments are then swapped as needed so each helper gets its
     * shapes in its own parameter order. For example, B being a path and A a line calls
     * detectIntersectionPathLine(geometryB, geometryA). A type pair with no branch throws
     * IllegalArgumentException. Point-with-line and point-with-box both go to the
     * endpoint-bounding-box test, and a point paired with a circle is treated as a circle.
     */
    fun detectIntersection(
        geometryA: List<BpsGeoPoint>,
        geometryB: List<BpsGeoPoint>,
        typeA: Int,
        typeB: Int
    ): Boolean {
        // An empty list on either side short-circuits to false before any helper indexes element
        // 0.
        if (geometryA.isEmpty() || geometryB.isEmpty()) return false

        // Geometry type codes 35..40; test() shows the geometry each code is used for
        return when ((typeB to typeA)) {

            (BffValueType.GEO_POINT to BffValueType.GEO_POINT) -> detectIntersectionPointPoint(geometryA, geometryB)
            (BffValueType.GEO_LINE to BffValueType.GEO_POINT) -> detectIntersectionLinePoint(geometryB, geometryA)
            (BffValueType.GEO_POLYGON to BffValueType.GEO_POINT) -> detectIntersectionPointPolygon(geometryA, geometryB)
            (BffValueType.GEO_PATH to BffValueType.GEO_POINT) -> detectIntersectionPathPoint(geometryB, geometryA)
            (BffValueType.GEO_BOX to BffValueType.GEO_POINT) -> detectIntersectionLinePoint(geometryB, geometryA)
            (BffValueType.GEO_CIRCLE to BffValueType.GEO_POINT) -> detectIntersectionCircleCircle(geometryA, geometryB)

            (BffValueType.GEO_POINT to BffValueType.GEO_LINE) -> detectIntersectionLinePoint(geometryA, geometryB)
            (BffValueType.GEO_LINE to BffValueType.GEO_LINE) -> detectIntersectionLineLine(geometryA, geometryB)
            (BffValueType.GEO_POLYGON to BffValueType.GEO_LINE) -> detectIntersectionLinePolygon(geometryA, geometryB)
            (BffValueType.GEO_PATH to BffValueType.GEO_LINE) -> detectIntersectionPathLine(geometryB, geometryA)
            (BffValueType.GEO_BOX to BffValueType.GEO_LINE) -> detectIntersectionBoxLine(geometryB, geometryA)
            (BffValueType.GEO_CIRCLE to BffValueType.GEO_LINE) -> detectIntersectionLineCircle(geometryA, geometryB)

            (BffValueType.GEO_POINT to BffValueType.GEO_POLYGON) -> detectIntersectionPointPolygon(geometryB, geometryA)
            (BffValueType.GEO_LINE to BffValueType.GEO_POLYGON) -> detectIntersectionLinePolygon(geometryB, geometryA)
            (BffValueType.GEO_POLYGON to BffValueType.GEO_POLYGON) -> detectIntersectionPolygonPolygon(geometryA, geometryB)
            (BffValueType.GEO_PATH to BffValueType.GEO_POLYGON) -> detectIntersectionPathPolygon(geometryB, geometryA)
            (BffValueType.GEO_BOX to BffValueType.GEO_POLYGON) -> detectIntersectionBoxPolygon(geometryB, geometryA)
            (BffValueType.GEO_CIRCLE to BffValueType.GEO_POLYGON) -> detectIntersectionCirclePolygon(geometryB, geometryA)

            (BffValueType.GEO_POINT to BffValueType.GEO_PATH) -> detectIntersectionPathPoint(geometryA, geometryB)
            (BffValueType.GEO_LINE to BffValueType.GEO_PATH) -> detectIntersectionPathLine(geometryA, geometryB)
            (BffValueType.GEO_POLYGON to BffValueType.GEO_PATH) -> detectIntersectionPathPolygon(geometryA, geometryB)
            (BffValueType.GEO_PATH to BffValueType.GEO_PATH) -> detectIntersectionPathPath(geometryB, geometryA)
            (BffValueType.GEO_BOX to BffValueType.GEO_PATH) -> detectIntersectionPathBox(geometryA, geometryB)
            (BffValueType.GEO_CIRCLE to BffValueType.GEO_PATH) -> detectIntersectionPathCircle(geometryA, geometryB)

            (BffValueType.GEO_POINT to BffValueType.GEO_BOX) -> detectIntersectionLinePoint(geometryA, geometryB)
            (BffValueType.GEO_LINE to BffValueType.GEO_BOX) -> detectIntersectionBoxLine(geometryA, geometryB)
            (BffValueType.GEO_POLYGON to BffValueType.GEO_BOX) -> detectIntersectionBoxPolygon(geometryA, geometryB)
            (BffValueType.GEO_PATH to BffValueType.GEO_BOX) -> detectIntersectionPathBox(geometryB, geometryA)
            (BffValueType.GEO_BOX to BffValueType.GEO_BOX) -> detectIntersectionBoxBox(geometryA, geometryB)
            (BffValueType.GEO_CIRCLE to BffValueType.GEO_BOX) -> detectIntersectionBoxCircle(geometryA, geometryB)

            (BffValueType.GEO_POLYGON to BffValueType.GEO_CIRCLE) -> detectIntersectionCirclePolygon(geometryA, geometryB)
            (BffValueType.GEO_PATH to BffValueType.GEO_CIRCLE) -> detectIntersectionPathCircle(geometryB, geometryA)
            (BffValueType.GEO_BOX to BffValueType.GEO_CIRCLE) -> detectIntersectionBoxCircle(geometryB, geometryA)
            (BffValueType.GEO_LINE to BffValueType.GEO_CIRCLE) -> detectIntersectionLineCircle(geometryB, geometryA)
            (BffValueType.GEO_CIRCLE to BffValueType.GEO_CIRCLE) -> detectIntersectionCircleCircle(geometryA, geometryB)
            (BffValueType.GEO_POINT to BffValueType.GEO_CIRCLE) -> detectIntersectionCircleCircle(geometryB, geometryA)

            else -> throw IllegalArgumentException("Intersection detection not implemented for types: $typeA to $typeB")
        }
    }

    /**
     * True if any path vertex lies within the circle's radius, or if any consecutive segment comes
     * within the radius. An empty path or a single-vertex path has no segments, because 0 until
     * size - 1 is then empty, so only the vertex loop can return true.
     */
    fun detectIntersectionPathCircle(
        path: List<BpsGeoPoint>,
        circle: List<BpsGeoPoint>
    ): Boolean {
        // The circle must be exactly one center point carrying its radius; any other size fails
        // with IllegalArgumentException.
        require(circle.size == 1) { "Invalid circle" }

        // Check if any point of the path is inside the circle
        for (point in path) {
            // Vertex test first: if a vertex is inside, the more expensive segment projection is
            // skipped.
            if (calculateDistance(point, circle[0]) <= circle[0].radius) {
                return true
            }
        }

        // Check if any line segment of the path intersects with the circle
        for (i in 0 until path.size - 1) {
            // Each segment pairs vertex i with vertex i + 1, so a path with n vertices gives n - 1
            // segments and the last vertex is never joined back to the first.
            val lineSegment = listOf(path[i], path[i + 1])

            if (detectIntersectionLineCircle(lineSegment, circle)) {
                return true
            }
        }

        return false
    }

    /**
     * The box is two opposite corners. The other two corners are made by swapping their latitude
     * and longitude, giving a rectangle aligned to the lat/lon axes. The test is true if a corner
     * is within the radius or a side passes within it.
     */
    fun detectIntersectionBoxCircle(
        box: List<BpsGeoPoint>,
        circle: List<BpsGeoPoint>
    ): Boolean {
        // Both requirements throw IllegalArgumentException before any corner is built, so the
        // indexing below is always in range.
        require(box.size == 2) { "Invalid box segment" }
        require(circle.size == 1) { "Invalid circle segment" }

        // Check if any of the box's corners lie inside the circle
        val corners = listOf(
            box[0],
            BpsGeoPoint(lat = box[0].lat, lon = box[1].lon),
            box[1],
            BpsGeoPoint(lat = box[1].lat, box[0].lon)
        )

        // A corner within the radius is enough; a circle lying wholly inside the box without
        // reaching any side is not looked for here.
        for (corner in corners) {
            if (calculateDistance(
                    corner,
                    circle[0]
                ) <= circle[0].radius
            ) {
                return true
            }
        }

        // Check if any of the box's sides intersect with the circle
        val sides = listOf(
            listOf(box[0], BpsGeoPoint(lat = box[0].lat, lon = box[1].lon)),
            listOf(BpsGeoPoint(lat = box[0].lat, lon = box[1].lon), box[1]),
            listOf(box[1], BpsGeoPoint(lat = box[1].lat, lon = box[0].lon)),
            listOf(BpsGeoPoint(lat = box[1].lat, lon = box[0].lon), box[0])
        )
        // The four sides run corner to corner around the rectangle. Each is passed to
        // detectIntersectionLineCircle, which checks the distance from the center to the nearest
        // point on that side.
        for (side in sides) {
            if (detectIntersectionLineCircle(side, circle)) {
                return true
            }
        }

        return false
    }

    /**
     * True only when some edge of polygon1 crosses some edge of polygon2, each pair tested by
     * detectIntersectionLineLine. This takes time proportional to the product of the vertex
     * counts.
     */
    fun detectIntersectionPolygonPolygon(
        polygon1: List<BpsGeoPoint>,
        polygon2: List<BpsGeoPoint>
    ): Boolean {
        // Check if any side of polygon1 intersects with polygon2
        for (i in polygon1.indices) {
            // The modulo closes the ring: for a 4-vertex polygon, i = 3 gives j = 0, so the last
            // edge joins the final vertex back to the first.
            val j = (i + 1) % polygon1.size
            val side = listOf(polygon1[i], polygon1[j])
            for (k in polygon2.indices) {
                val l = (k + 1) % polygon2.size
                val otherSide = listOf(polygon2[k], polygon2[l])
                if (detectIntersectionLineLine(side, otherSide)) {
                    return true
                }
            }
        }

        return false
    }


    /**
     * Each element of the circle list is tested as a point with the ray-casting check. The radius
     * is not read, so the result depends only on whether a center lies inside the polygon.
     */
    fun detectIntersectionCirclePolygon(
        circle: List<BpsGeoPoint>,
        polygon: List<BpsGeoPoint>
    ): Boolean {
        // Check if any point of the circle is inside the polygon
        for (point in circle) {
            // Wrapping the point in a one-element list matches the point-list parameter of
            // detectIntersectionPointPolygon.
            if (detectIntersectionPointPolygon(listOf(point), polygon)) {
                return true
            }
        }

        return false
    }


    /**
     * Splits the path into consecutive segments and returns true at the first segment that
     * detectIntersectionLinePolygon accepts. A path with fewer than two vertices returns false.
     */
    fun detectIntersectionPathPolygon(
        path: List<BpsGeoPoint>,
        polygon: List<BpsGeoPoint>
    ): Boolean {
        // Check if any line segment of the path intersects with the polygon
        for (i in 0 until path.size - 1) {
            val lineSegment = listOf(path[i], path[i + 1])
            if (detectIntersectionLinePolygon(lineSegment, polygon)) {
                return true
            }
        }

        return false
    }


    /**
     * Uses List.contains, which compares with equals. A match therefore needs the point to equal
     * one of the path's vertices under BpsGeoPoint's equality; a point lying between two vertices
     * does not count.
     */
    fun detectIntersectionPathPoint(
        path: List<BpsGeoPoint>,
        point: List<BpsGeoPoint>
    ): Boolean {
        require(point.size == 1) { "Invalid point" }
        return path.contains(point[0])
    }


    /**
     * Finds the nearest point of the segment to the circle's center, then compares the haversine
     * distance to it with the radius in meters. A segment passing through the circle is caught
     * even when both endpoints are outside.
     */
    fun detectIntersectionLineCircle(
        line: List<BpsGeoPoint>,
        circle: List<BpsGeoPoint>
    ): Boolean {
        require(line.size == 2) { "Invalid line segment" }
        require(circle.size == 1) { "Invalid circle segment" }

        // Find the point of the line segment closest to the circle's center
        val closestPoint = closestPointOnLineSegment(circle[0], line[0], line[1])

        // Check if the closest point on the line segment lies inside the circle
        return calculateDistance(circle[0], closestPoint) <= circle[0].radius
    }

    /**
     * Two circles meet when the distance between their centers is no more than the sum of their
     * radii. Boundaries that just touch count as meeting because the comparison is <=.
     */
    fun detectIntersectionCircleCircle(
        circle1: List<BpsGeoPoint>,
        circle2: List<BpsGeoPoint>
    ): Boolean {
        require(circle1.size == 1 && circle2.size == 1) { "Invalid circle" }

        val distance = calculateDistance(circle1[0], circle2[0])
        // A point with no radius set behaves like a circle of that point's radius value, which is
        // how the point-with-circle branches of detectIntersection use this method.
        return distance <= (circle1[0].radius + circle2[0].radius)
    }

    /**
     * Tests each endpoint of the line against the polygon with ray casting, and returns true as
     * soon as one endpoint is inside.
     */
    fun detectIntersectionLinePolygon(
        line: List<BpsGeoPoint>,
        polygon: List<BpsGeoPoint>
    ): Boolean {
        // Check if any corner of the line lies inside the polygon
        for (corner in line) {
            if (detectIntersectionPointPolygon(listOf(corner), polygon)) {
                return true
            }
        }

        return false
    }

    /**
     * Parametric segment crossing in planar lat/lon. uA and uB are the fractions along line1 and
     * line2 at which the infinite lines meet. Example with (lat, lon): line1 (0,0)-(2,2) and line2
     * (0,2)-(2,0) give denominator 8 and uA = uB = 0.5, so they cross at (1,1). The segments cross
     * only if both fractions lie in 0..1.
     */
    fun detectIntersectionLineLine(
        line1: List<BpsGeoPoint>,
        line2: List<BpsGeoPoint>
    ): Boolean {
        require(line1.size == 2 && line2.size == 2) { "Invalid line segment" }

        val point1 = line1[0]
        val point2 = line1[1]
        val point3 = line2[0]
        val point4 = line2[1]

        // The denominator is the cross product of the two direction vectors; it is zero when the
        // segments are parallel or collinear.
        val denominator =
            (point4.lat - point3.lat) * (point2.lon - point1.lon) - (point4.lon - point3.lon) * (point2.lat - point1.lat)
        // With a zero denominator, Double division gives infinity or NaN instead of throwing, and
        // neither passes the range checks below, so parallel or collinear segments return false.
        val uA =
            ((point4.lon - point3.lon) * (point1.lat - point3.lat) - (point4.lat - point3.lat) * (point1.lon - point3.lon)) / denominator
        val uB =
            ((point2.lon - point1.lon) * (point1.lat - point3.lat) - (point2.lat - point1.lat) * (point1.lon - point3.lon)) / denominator

        // The ranges are inclusive, so a touching endpoint (u exactly 0 or 1) counts as a
        // crossing.
        return uA in 0.0..1.0 && uB in 0.0..1.0
    }

    /**
     * The box is two opposite corners. The test is true if either line endpoint lies inside the
     * axis-aligned box or the line crosses any of the four sides built from those corners. The ||
     * chain stops at the first true test.
     */
    fun detectIntersectionBoxLine(
        box: List<BpsGeoPoint>,
        line: List<BpsGeoPoint>
    ): Boolean {
        // Endpoint containment is checked first, so a line lying entirely inside the box is found
        // even though it crosses no side.
        return isPointInsideBox(line[0], box[0], box[1]) ||
                isPointInsideBox(line[1], box[0], box[1]) ||
                detectIntersectionLineLine(
                    line, listOf(
                        box[0],
                        BpsGeoPoint(
                            lat = box[0].lat,
                            lon = box[1].lon
                        )
                    )
                ) ||
                detectIntersectionLineLine(
                    line, listOf(
                        BpsGeoPoint(lat = box[0].lat, lon =  box[1].lon), box[1]
                    )
                ) ||
                detectIntersectionLineLine(
                    line, listOf(
                        box[1],
                        BpsGeoPoint(lat =  box[1].lat, lon =  box[0].lon)
                    )
                ) ||
                detectIntersectionLineLine(
                    line, listOf(
                        BpsGeoPoint(lat =  box[1].lat, lon =  box[0].lon),
                        box[0]
                    )
                )
    }


    /**
     * Builds the box's four sides and hands each to detectIntersectionLinePolygon, which tests
     * only a side's two endpoints. In effect the result is true when a box corner lies inside the
     * polygon.
     */
    fun detectIntersectionBoxPolygon(
        box: List<BpsGeoPoint>,
        polygon: List<BpsGeoPoint>
    ): Boolean {
        // Check if any side of the box intersects with the polygon
        val sides = listOf(
            listOf(
                box[0],
                BpsGeoPoint(
                    lat =  box[0].lat,
                    lon =  box[1].lon
                )
            ),
            listOf(BpsGeoPoint(lat =  box[0].lat, lon =  box[1].lon), box[1]),
            listOf(box[1], BpsGeoPoint(lat =  box[1].lat, lon =  box[0].lon)),
            listOf(
                BpsGeoPoint(
                    lat = box[1].lat,
                    lon = box[0].lon
                ),
                box[0]
            )
        )
        // Every corner appears as an endpoint of two sides, so each corner may be tested twice
        // before a result is found.
        for (side in sides) {
            if (detectIntersectionLinePolygon(side, polygon)) {
                return true
            }
        }

        return false
    }

    /**
     * A path meets a box if a vertex lies inside it or a consecutive segment enters or crosses it.
     * The box must supply at least two elements, since box[0] and box[1] are read directly.
     */
    fun detectIntersectionPathBox(
        path: List<BpsGeoPoint>,
        box: List<BpsGeoPoint>
    ): Boolean {
        // Check if any point of the path is inside the box
        for (point in path) {
            // This vertex check can return true early; detectIntersectionBoxLine below would find
            // the same vertices again through its endpoint checks.
            if (isPointInsideBox(point, box[0], box[1])) {
                return true
            }
        }

        // Check each line segment of the path against the box
        for (i in 0 until path.size - 1) {
            // Segments are formed the same way as in the other path methods, and a single-vertex
            // path produces none.
            val lineSegment = listOf(path[i], path[i + 1])
            if (detectIntersectionBoxLine(box, lineSegment)) {
                return true
            }
        }

        return false
    }

    /**
     * The line must have exactly two elements, because detectIntersectionLineLine requires it for
     * each consecutive segment pair. Returns true at the first segment that crosses the line.
     */
    fun detectIntersectionPathLine(
        path: List<BpsGeoPoint>,
        line: List<BpsGeoPoint>
    ): Boolean {
        // Check if any line segment of the path intersects with the line
        for (i in 0 until path.size - 1) {
            val lineSegment = listOf(path[i], path[i + 1])
            if (detectIntersectionLineLine(lineSegment, line)) {
                return true
            }
        }

        return false
    }

    /**
     * Compares every segment of path1 with every segment of path2, so the cost is (n1 - 1) × (n2 -
     * 1) crossing tests. Either path having fewer than two vertices returns false.
     */
    fun detectIntersectionPathPath(
        path1: List<BpsGeoPoint>,
        path2: List<BpsGeoPoint>
    ): Boolean {
        // Check if any line segment from path1 intersects with any line segment from path2
        for (i in 0 until path1.size - 1) {
            val line1 = listOf(path1[i], path1[i + 1])
            for (j in 0 until path2.size - 1) {
                val line2 = listOf(path2[j], path2[j + 1])
                if (detectIntersectionLineLine(line1, line2)) {
                    return true
                }
            }
        }

        return false
    }

    /**
     * Exact floating-point equality of both latitude and longitude, with no tolerance and no use
     * of radius.
     */
    fun detectIntersectionPointPoint(
        geometryA: List<BpsGeoPoint>,
        geometryB: List<BpsGeoPoint>
    ): Boolean {
        require(geometryA.size == 1 || geometryB.size == 1) { "Invalid point segment" }
        // The requirement passes when either list has one element, but both lists are indexed at
        // 0, so each must be non-empty.
        return geometryA[0].lat == geometryB[0].lat && geometryA[0].lon == geometryB[0].lon
    }

    /**
     * Treats the line's endpoints as opposite corners and reports whether the point falls inside
     * that lat/lon rectangle. detectIntersection routes both point-with-line and point-with-box
     * here.
     */
    fun detectIntersectionLinePoint(
        line: List<BpsGeoPoint>,
        point: List<BpsGeoPoint>
    ): Boolean {
        require(line.size == 2) { "Invalid line segment" }
        return isPointInsideBox(point[0], line[0], line[1])
    }


    /**
     * Ray casting: a ray from the point toward increasing longitude is checked against every
     * polygon edge, and the inside flag flips at each crossing. An odd number of crossings leaves
     * the point inside.
     */
    fun detectIntersectionPointPolygon(
        point: List<BpsGeoPoint>,
        polygon: List<BpsGeoPoint>
    ): Boolean {
        // Fewer than three vertices throws IllegalArgumentException. Only point[0] is read, so
        // extra elements in the point list are ignored.
        require(polygon.size >= 3) { "Invalid polygon" }

        // Ray casting: toggle on every polygon edge crossed by the ray from the point
        var j = polygon.size - 1
        // Example with (lat, lon) square (0,0), (0,2), (2,2), (2,0) and point (1,1): the edge from
        // the last vertex crosses at lon 0, which is not east of the point. The edge from vertex 1
        // to vertex 2 crosses at lon 2, which is east, so there is exactly one toggle and the
        // result is true.
        var isInside = false

        for (i in polygon.indices) {
            // The edge spans the point's latitude only when exactly one endpoint is above it. This
            // also guarantees the two latitudes differ, so the division on the next line is never
            // by zero.
            if ((polygon[i].lat > point[0].lat) != (polygon[j].lat > point[0].lat)) {
                // Linear interpolation gives the edge's longitude at the point's latitude.
                val intersectLon = polygon[i].lon + (point[0].lat - polygon[i].lat) * (polygon[j].lon - polygon[i].lon) /
                        (polygon[j].lat - polygon[i].lat)

                // Only crossings strictly east of the point count. A point exactly on an edge's
                // interpolated longitude does not toggle.
                if (point[0].lon < intersectLon) {
                    isInside = !isInside
                }
            }

            // j trails i by one, so (j, i) walks every edge, starting with the closing edge from
            // the last vertex to the first.
            j = i
        }

        return isInside
    }

    /**
     * Axis-aligned rectangle overlap on lon (X) and lat (Y), each box given by any two opposite
     * corners. The test is true unless one box lies wholly to one side of the other on some axis.
     */
    fun detectIntersectionBoxBox(
        box1: List<BpsGeoPoint>,
        box2: List<BpsGeoPoint>
    ): Boolean {
        // min and max normalize the corners, so a box can be given with its corners in either
        // order.
        val box1MinX = min(box1[0].lon, box1[1].lon)
        val box1MaxX = max(box1[0].lon, box1[1].lon)
        val box1MinY = min(box1[0].lat, box1[1].lat)
        val box1MaxY = max(box1[0].lat, box1[1].lat)

        val box2MinX = min(box2[0].lon, box2[1].lon)
        val box2MaxX = max(box2[0].lon, box2[1].lon)
        val box2MinY = min(box2[0].lat, box2[1].lat)
        val box2MaxY = max(box2[0].lat, box2[1].lat)

        // The comparisons are strict, so boxes that share only an edge or a corner still count as
        // intersecting.
        return !(box1MaxX < box2MinX || box1MinX > box2MaxX || box1MaxY < box2MinY || box1MinY > box2MaxY)
    }

    /**
     * Inclusive containment in the rectangle spanned by p1 and p2. The corner order does not
     * matter, and points on the border count as inside.
     */
    fun isPointInsideBox(
        point: BpsGeoPoint,
        p1: BpsGeoPoint,
        p2: BpsGeoPoint
    ): Boolean {
        val minX = min(p1.lon, p2.lon)
        val maxX = max(p1.lon, p2.lon)
        val minY = min(p1.lat, p2.lat)
        val maxY = max(p1.lat, p2.lat)

        // Longitude is the X range and latitude the Y range, matching detectIntersectionBoxBox.
        return point.lon in minX..maxX && point.lat in minY..maxY
    }


    /**
     * Projects the point onto the segment in planar lat/lon space and clamps the projection to the
     * segment. Example with (lat, lon): start (0,0), end (0,2) and point (1,1) give t = 2/4 = 0.5,
     * returning (0,1); point (1,3) gives t = 1.5, returning end.
     */
    fun closestPointOnLineSegment(
        point: BpsGeoPoint,
        start: BpsGeoPoint,
        end: BpsGeoPoint
    ): BpsGeoPoint {
        // A zero haversine length means identical endpoints. Returning start here avoids a zero
        // denominator in t, which would give NaN.
        val lineLength = calculateDistance(start, end)
        if (lineLength == 0.0) {
            return start
        }

        // Projection parameter of the point along the segment
        val t = ((point.lon - start.lon) * (end.lon - start.lon) + (point.lat - start.lat) * (end.lat - start.lat)) /
                ((end.lon - start.lon).pow(2.0) + (end.lat - start.lat).pow(2.0))

        // t below 0 or above 1 means the perpendicular foot falls outside the segment, so the
        // nearer endpoint is used. The returned point has no radius argument set.
        return when {
            t < 0.0 -> start
            t > 1.0 -> end
            else -> BpsGeoPoint(
                lat = start.lat + t * (end.lat - start.lat),
                lon = start.lon + t * (end.lon - start.lon)
            )
        }
    }


    /**
     * Builds fixed sample shapes and prints detectIntersection results for many shape pairs. Each
     * printed label names the kinds of shapes passed with the accompanying type codes. Running it
     * prints to standard output and changes no state.
     */
    fun test() {
        val point = BpsGeoPoint(
            lat = 43.247573,
            lon =  76.866388
        )

        val point1 = BpsGeoPoint(
            lat =  43.246307,
            lon =  76.859779
        )

        val point2 = BpsGeoPoint(
            lat =  43.238707,
            lon =  76.864376
        )

        val point3 = BpsGeoPoint(
            lat =  43.237865,
            lon =  76.871124
        )

        val point4 = BpsGeoPoint(
            lat =  43.244096,
            lon =  76.871413
        )

        // Five vertices used as a polygon; the closing edge back to the first vertex is implied by
        // the helpers.
        val polygon55 = listOf(point, point1, point2, point3, point4)



        val point5 = BpsGeoPoint(
            lat =  43.245016,
            lon =  76.862391
        )

        val point6 = BpsGeoPoint(
            lat = 43.242545,
            lon =  76.866288
        )
        // A two-point list that the calls below use both as a box given by opposite corners and,
        // in other calls, as one side of a pair.
        val line55 = listOf(point5, point6)

        val markerholder = BpsGeoPoint(
            lat = 43.244241,
            lon =  76.863123
        )
        val line44 = listOf(markerholder, BpsGeoPoint(
            lat = 43.243733,
            lon =  76.864378
        ))
        val geopoint3 = BpsGeoPoint(
            lat =  43.246120,
            lon =  76.870546
        )

        val geopoint4 = BpsGeoPoint(
            lat =  43.244332,
            lon =  76.875310
        )
        val line33 = listOf(geopoint3, geopoint4)

        val geopoint5 = BpsGeoPoint(
            lat = 43.243358,
            lon = 76.859700
        )

        val geopoint6 = BpsGeoPoint(
            lat =  43.244514,
            lon =  76.869862
        )
        val line2 = listOf(geopoint5, geopoint6)

        val geopoint7 = BpsGeoPoint(
            lat =  43.247276,
            lon =  76.871918
        )

        val geopoint8 = BpsGeoPoint(
            lat =  43.241888,
            lon =  76.875527
        )
        val line = listOf(geopoint7, geopoint8)

        val marker = BpsGeoPoint(
            lat =  43.244022,
            lon =  76.863735
        )
        val marker2 = BpsGeoPoint(
            lat =  43.244116,
            lon =  76.864250
        )
        val line3 = listOf(marker, marker2)

        // A circle is a one-element list whose single point carries the radius in meters that the
        // distance comparisons read.
        val circle = listOf(BpsGeoPoint(
            lat =  43.241661,
            lon =  76.851989,
            radius =  200.0 // Radius in meters
        ))
        val circle2 = listOf(BpsGeoPoint(
            lat =  43.243253,
            lon =  76.864461,
            radius =  2000.0 // Radius in meters
        ))
        val markerb = listOf(BpsGeoPoint(
            lat =  43.245817,
            lon =  76.861548
        ))

        val marker3b = BpsGeoPoint(
            lat =  43.245264,
            lon =  76.873716
        )
        val markerb2 = listOf(marker3b)


        val markerpath = BpsGeoPoint(
            lat =  43.239071,
            lon =  76.867944
        )
        val markerpath2 = listOf(markerpath)


        val pointb1 = BpsGeoPoint(
            lat =  43.241511,
            lon =  76.870839
        )

        val pointb2 = BpsGeoPoint(
            lat =  43.239654,
            lon =  76.864254
        )

        val pointb3 = BpsGeoPoint(
            lat =  43.235587,
            lon =  76.863344
        )

        val pointb4 = BpsGeoPoint(
            lat =  43.239102,
            lon =  76.867076
        )

        val pointb5 = BpsGeoPoint(
            lat =  43.237257,
            lon =  76.865743
        )

        val pointb6 = BpsGeoPoint(
            lat =  43.235680,
            lon =  76.874115
        )

        // A six-vertex open path; its five consecutive segments are what the path helpers test.
        val path4 = listOf(pointb1, pointb2, pointb3, pointb4, pointb5, pointb6)


        val pointc1 = BpsGeoPoint(
            lat =  43.243724,
            lon =  76.875162
        )

        val pointc2 = BpsGeoPoint(
            lat =  43.244119,
            lon =  76.871517
        )

        val pointc3 = BpsGeoPoint(
            lat =  43.242016,
            lon =  76.871517
        )


        val pointc4 = BpsGeoPoint(
            lat =  43.239676,
            lon =  76.866825
        )

        val pointc5 = BpsGeoPoint(
            lat =  43.237047,
            lon =  76.870254
        )

        val pointc6 = BpsGeoPoint(
            lat =  43.242226,
            lon =  76.870398
        )

        val pointc7 = BpsGeoPoint(
            lat =  43.248870,
            lon =  76.878024
        )

        // A seven-vertex path that is passed both against the shapes above and against path4 in
        // the last call.
        val path6 = listOf(pointc1, pointc2, pointc3, pointc4, pointc5, pointc6, pointc7)


        // For each call the type codes are passed in the same order as the geometries, and
        // detectIntersection then matches them with the second code first.
        println("polygon in box = ${detectIntersection(polygon55, line55, 37, 39)}")
       println("box in line1 = ${detectIntersection(line55, line2, 39, 36)}")
       println("polygon in line1 = ${detectIntersection(polygon55, line2, 37, 36)}")
       println("polygon in line3 = ${detectIntersection(polygon55, line, 37, 36)}")
       println("polygon in line2 = ${detectIntersection(polygon55, line3, 37, 36)}")
        println("polygon in circle = ${detectIntersection(polygon55, circle, 37, 40)}")
      println("polygon in circle2 = ${detectIntersection(polygon55, circle2, 37, 40 )}")
       println("polygon in point = ${detectIntersection(polygon55, markerb, 37, 35 )}")
        println("polygon in point2 = ${detectIntersection(polygon55, markerb2, 37, 35)}")
       println("box in box2 = ${detectIntersection(line55, line33, 39, 39 )}")
        println("box in box3 = ${detectIntersection(line55, line44, 39, 39)}")

      println("box in line2 = ${detectIntersection(line55, line3, 39, 36 )}")
       println("box3 in line2 = ${detectIntersection(line44, line3, 39, 36 )}")

       println("box in point = ${detectIntersection(line55, markerb, 39, 35)}")
        println("box3 in point = ${detectIntersection(line44, markerb, 39, 35)}")



      // Two single points compare by exact latitude and longitude equality.
      println("point2 in point = ${detectIntersection(markerb2, markerb, 35, 35)}")


       println("circle in circle2 = ${detectIntersection(circle, circle2, 40, 40)}")
      println("point2 in circle2 = ${detectIntersection(markerb2, circle2, 35, 40 )}")



        println("polygon in path = ${detectIntersection(polygon55, path4, 37, 38)}")

        println("path in box = ${detectIntersection(path4, line55, 38, 39)}")

        println("path in line1 = ${detectIntersection(path4, line2, 38, 36 )}")
        println("path in line3 = ${detectIntersection(path4, line, 38, 36)}")

        println("path in line2 = ${detectIntersection(path4, line3, 38, 36)}")
        println("path in circle = ${detectIntersection(path4, circle, 38, 40)}")
        println("path in circle2 = ${detectIntersection(path4, circle2, 38, 40)}")


        println("path in point = ${detectIntersection(path4, markerb, 38, 35)}")
        println("path in point2 = ${detectIntersection(path4, markerb2, 38, 35)}")
        println("path in point3 = ${detectIntersection(path4, markerpath2, 38, 35)}")
        println("path2 in box = ${detectIntersection(path6, line55, 38, 39)}")

        println("path2 in line1 = ${detectIntersection(path6, line2, 38, 36 )}")
        println("path2 in line3 = ${detectIntersection(path6, line, 38, 36)}")

        println("path2 in line2 = ${detectIntersection(path6, line3, 38, 36)}")
        println("path2 in circle = ${detectIntersection(path6, circle, 38, 40)}")
        println("path2 in circle2 = ${detectIntersection(path6, circle2, 38, 40)}")


        println("path2 in point = ${detectIntersection(path6, markerb, 38, 35)}")
        println("path2 in point2 = ${detectIntersection(path6, markerb2, 38, 35)}")
        println("path2 in point3 = ${detectIntersection(path6, markerpath2, 38, 35)}")
        // Path against path compares every segment of path6 with every segment of path4.
        println("path2 in path = ${detectIntersection(path6, path4, 38, 38)}")
    }
}
